/*
 * Handles the order loaded during a sync. It detaches observerGetByApiID and opens payment without
 * animation when the intent's ACTION is PAYMENT. It then marks the order read, stores it on the
 * activity reached as outer.outer and saves it, passing itself and the order to SyncSaveObserver.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

class SyncOrderModelObserver(val outer: SyncObserver) : Observer<OrderModel> {
    override fun onChanged(result: OrderModel?) {
        outer.outer.observerGetByApiID?.removeObservers(outer.outer)

        if (outer.outer.intent.hasExtra(OrderDetailActivity.ACTION)) {
            when (outer.outer.intent.getStringExtra(OrderDetailActivity.ACTION)) {
                OrderDetailActivity.PAYMENT -> outer.outer.openPayment(false)
            }
        }

        // A null order emission throws here.
        outer.outer.orderModel = result!!
        outer.outer.orderModel.flagLido = true
        outer.outer.observerSaveOrderDB = outer.outer.orderViewModel.saveOrderDB(outer.outer.orderModel)
        outer.outer.observerSaveOrderDB?.observe(outer.outer, SyncSaveObserver(this, result))
    }
}
