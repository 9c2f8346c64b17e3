/*
 * Success consumer for saving an order to the database: the returned Long is not inspected, and
 * success always becomes true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDB1<T>(private val success: Ref.ObjectRef<*>) : Consumer<Long> {

    override fun accept(result: Long) {
        (success.element as MutableLiveData<Boolean>).setValue(true)
    }
}
