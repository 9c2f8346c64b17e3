/*
 * Error consumer for the payment data query: it publishes null on the LiveData, as an empty result
 * would, then logs the message under getDadosPagamentoDB.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetDadosPagamentoDB2<T>(private val dadosPagamento: Ref.ObjectRef<*>) :
    Consumer<Throwable> {

    override fun accept(err: Throwable) {
        (dadosPagamento.element as MutableLiveData<OrderDadosPagamentoModel>).setValue(null)
        Log.e("getDadosPagamentoDB", err.message)
    }
}
