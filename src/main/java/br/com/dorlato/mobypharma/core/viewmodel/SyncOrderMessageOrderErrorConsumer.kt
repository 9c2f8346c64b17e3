/*
 * RxJava error handler for the order lookup. It logs the error message and signals
 * getOrderByApiIDFinished false, and it does not touch any order holder.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class SyncOrderMessageOrderErrorConsumer(private val log:(msg:String) -> Unit,
                                         private val getOrderByApiIDFinished:Ref.ObjectRef<MutableLiveData<Boolean>>) : Consumer<Throwable> {
	override fun accept(err:Throwable) {
		log("orderRepository.getByApiID error: " + err.message)
		getOrderByApiIDFinished.element.setValue(false)
	}
}
