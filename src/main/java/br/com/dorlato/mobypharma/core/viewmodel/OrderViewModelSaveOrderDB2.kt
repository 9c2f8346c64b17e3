/*
 * Error consumer for the database order save: it prints the message to standard output, then sets
 * false on the success LiveData.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDB2<T>(private val success: Ref.ObjectRef<*>) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        System.out.println("OrderViewModel.saveOrderDB error: " + err.message)
        (success.element as MutableLiveData<Boolean>).setValue(false)
    }
}
