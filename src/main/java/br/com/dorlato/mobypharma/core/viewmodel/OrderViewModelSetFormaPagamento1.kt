/*
 * Success consumer for setting the payment method: the Response.FormaPagamento it receives is set
 * on the MutableLiveData held in retorno for its observers.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSetFormaPagamento1<T>(private val retorno: Ref.ObjectRef<*>) :
    Consumer<Response.FormaPagamento> {

    override fun accept(res: Response.FormaPagamento) {
        (retorno.element as MutableLiveData<Response.FormaPagamento>).setValue(res)
    }
}
