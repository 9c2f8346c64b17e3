/*
 * Error consumer for saving payment data: it prints the message to standard output, then publishes
 * false on the success LiveData.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDadosPagamentoDB2<T>(private val success: Ref.ObjectRef<*>) :
    Consumer<Throwable> {

    override fun accept(err: Throwable) {
        System.out.println("saveOrderDadosPagamentoDB.saveDB error: " + err.message)
        (success.element as MutableLiveData<Boolean>).setValue(false)
    }
}
