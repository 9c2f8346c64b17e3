package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

/**
 * Third step of the sync chain: after the order was saved as read, its items are loaded.
 */
class SyncSaveObserver(val outer: SyncOrderModelObserver, private val order: OrderModel) : Observer<Boolean> {
    override fun onChanged(saved: Boolean?) {
        outer.outer.outer.apply {
            observerSaveOrderDB?.removeObservers(this)
            observerGetItens = orderViewModel.getItens(order.id)
            observerGetItens?.observe(this, SyncItensObserver(this@SyncSaveObserver))
        }
    }
}
