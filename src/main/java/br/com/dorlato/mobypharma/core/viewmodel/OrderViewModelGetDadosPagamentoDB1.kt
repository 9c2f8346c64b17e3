/*
 * Success consumer for the stored payment data query: it publishes only the first row. With rows
 * [a, b], observers get a; with an empty list, they get null, the same value the error consumer
 * sets.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetDadosPagamentoDB1<T>(private val dadosPagamento: Ref.ObjectRef<*>) :
    Consumer<List<OrderDadosPagamentoModel>> {

    override fun accept(result: List<OrderDadosPagamentoModel>) {
        if (result.isEmpty())
            (dadosPagamento.element as MutableLiveData<OrderDadosPagamentoModel>).setValue(null)
        else
            (dadosPagamento.element as MutableLiveData<OrderDadosPagamentoModel>).setValue(result.first())
    }
}
