/*
 * RxJava success handler for the order lookup. It stores the received order in the shared
 * orderModel holder before signalling getOrderByApiIDFinished true, so later steps such as the
 * message fetch can read it.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class SyncOrderMessageOrderConsumer(private val orderModel:Ref.ObjectRef<OrderModel>,
                                         private val log:(msg:String) -> Unit,
                                         private val getOrderByApiIDFinished:Ref.ObjectRef<MutableLiveData<Boolean>>) : Consumer<OrderModel> {
	override fun accept(res:OrderModel) {
		orderModel.element = res
		log("orderRepository.getByApiID success")
		getOrderByApiIDFinished.element.setValue(true)
	}
}
