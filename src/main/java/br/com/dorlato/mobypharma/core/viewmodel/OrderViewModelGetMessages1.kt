/*
 * Success consumer for the order messages query: the list it receives, even when empty, is set on
 * the MutableLiveData held in messages.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetMessages1<T>(private val messages: Ref.ObjectRef<*>) :
    Consumer<List<OrderMessageModel>> {

    override fun accept(res: List<OrderMessageModel>) {
        (messages.element as MutableLiveData<List<OrderMessageModel>>).setValue(res)
    }
}
