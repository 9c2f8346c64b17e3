package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

/**
 * First step of the sync chain. Once the server's detail has been stored, or the request failed,
 * the order is read from the local store by its API id, so a failed sync still shows what is
 * stored.
 */
class SyncObserver(val outer: OrderDetailActivity) : Observer<Boolean> {
    override fun onChanged(synced: Boolean?) {
        outer.observerGetByApiID = outer.orderViewModel.getByApiID(outer.apiID)
        outer.observerGetByApiID?.observe(outer, SyncOrderModelObserver(this))
    }
}
