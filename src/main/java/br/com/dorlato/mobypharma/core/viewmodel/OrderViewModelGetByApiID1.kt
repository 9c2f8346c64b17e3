/*
 * Success consumer for the lookup by API id: the OrderModel it receives is set on the
 * MutableLiveData held in order.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByApiID1<T>(private val order: Ref.ObjectRef<*>) : Consumer<OrderModel> {

    override fun accept(res: OrderModel) {
        (order.element as MutableLiveData<OrderModel>).setValue(res)
    }
}
