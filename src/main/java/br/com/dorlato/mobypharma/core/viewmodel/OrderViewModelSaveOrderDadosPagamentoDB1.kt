/*
 * Success consumer for saving payment data to the database: the Boolean it receives is ignored,
 * and true is always published.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderDadosPagamentoDB1<T>(private val success: Ref.ObjectRef<*>) :
    Consumer<Boolean> {

    override fun accept(res: Boolean) {
        (success.element as MutableLiveData<Boolean>).setValue(true)
    }
}
