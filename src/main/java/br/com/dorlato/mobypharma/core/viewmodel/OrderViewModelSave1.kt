/*
 * Success consumer for saving an order through the API: the Response.OrderInsert is set on a
 * LiveData passed in directly, not through a reference.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

internal class OrderViewModelSave1<T>(private val order: MutableLiveData<Response.OrderInsert>) :
    Consumer<Response.OrderInsert> {

    override fun accept(res: Response.OrderInsert) {
        order.setValue(res)
    }
}
