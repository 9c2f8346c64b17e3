package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderItemModel

/**
 * Fourth step of the sync chain: it keeps the loaded items and loads the order's attachments.
 */
class SyncItensObserver(val outer: SyncSaveObserver) : Observer<List<OrderItemModel>> {
    override fun onChanged(itens: List<OrderItemModel>?) {
        outer.outer.outer.outer.apply {
            observerGetAttachments = orderViewModel.getAttachments(orderModel.id)
            observerGetAttachments?.observe(this, SyncAttachmentsObserver(this@SyncItensObserver, itens))
        }
    }
}
