/*
 * Success callback for one order-detail request. It stores the received order in the shared
 * modelApi holder before setting getDetailByApiFinished to true, so observers find the order
 * already there.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class OrderDetailConsumer(
    val modelApi: Ref.ObjectRef<OrderModel>,
    val log: (log: String) -> Unit,
    val getDetailByApiFinished: MutableLiveData<Boolean>
) : Consumer<OrderModel> {
    override fun accept(res: OrderModel) {
        modelApi.element = res
        log("orderRepository.getDetailByApi success")
        getDetailByApiFinished.value = true
    }
}
