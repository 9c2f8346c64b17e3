/*
 * Success consumer for the Mobypay payment call: the Response.SimplePT it receives is set on the
 * MutableLiveData inside retorno, and that LiveData notifies its observers.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelEfetuarPagamentoMobypay1<T>(private val retorno: Ref.ObjectRef<*>) :
    Consumer<Response.SimplePT> {

    override fun accept(res: Response.SimplePT) {
        (retorno.element as MutableLiveData<Response.SimplePT>).setValue(res)
    }
}
