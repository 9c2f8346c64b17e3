/*
 * Sends local orders to the API one at a time, as a function of the list index.
 * SendOrderResultConsumer and the error handler call it again with the next index. syncFinished
 * becomes true once the index passes the end of ordersToSync.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SyncOrderStep(
    val viewModel: OrderViewModel,
    val ordersToSync: ArrayList<OrderModel>,
    val syncFinished: MutableLiveData<Boolean>,
    val log: (log: String) -> Unit
) : (Int) -> Unit {
    /**
     * Callers start at 0; with three orders, calls 0, 1 and 2 send and call 3 sets syncFinished,
     * while an empty list sets it at once.
     */
    override fun invoke(_position: Int): Unit {
        if (_position >= ordersToSync.size) {
            syncFinished.value = true
        } else {
            val order = ordersToSync[_position]
            log("Enviando pedido. ID: ${order.id} - ApiID: ${order.apiid}")

            viewModel.orderRepository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(order))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    SendOrderResultConsumer(
                        this,
                        order,
                        _position
                    ),
                    {
                        log("Erro ao enviar pedido: ${it.message}")
                        // A network error skips to the next order; this order's sync flag is not
                        // changed here, and the chain still completes.
                        invoke(_position + 1)
                    }
                )
        }
    }
}
