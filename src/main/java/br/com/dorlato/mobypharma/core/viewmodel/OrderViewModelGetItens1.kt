/*
 * Success consumer for the order items query: the whole List<OrderItemModel> is set on the
 * MutableLiveData held in itens, including an empty list.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderItemModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetItens1<T>(private val itens: Ref.ObjectRef<*>) : Consumer<List<OrderItemModel>> {

    override fun accept(res: List<OrderItemModel>) {
        (itens.element as MutableLiveData<List<OrderItemModel>>).setValue(res)
    }
}
