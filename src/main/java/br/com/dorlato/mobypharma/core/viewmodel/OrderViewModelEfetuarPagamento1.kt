/*
 * Success consumer for a payment call: it takes the Response.Simple and sets it on the
 * MutableLiveData held in retorno, so that LiveData's observers receive it.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelEfetuarPagamento1<T>(private val retorno: Ref.ObjectRef<*>) : Consumer<Response.Simple> {

    override fun accept(res: Response.Simple) {
        (retorno.element as MutableLiveData<Response.Simple>).setValue(res)
    }
}
