package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel

/**
 * Fifth step of the sync chain: it keeps the attachments, then loads the payment data (billet).
 */
class SyncAttachmentsObserver(val outer: SyncItensObserver, private val itens: List<OrderItemModel>?) : Observer<List<IModel>> {

    var listAttachments: List<IModel> = listOf()

    override fun onChanged(list: List<IModel>?) {
        listAttachments = list ?: listOf()
        outer.outer.outer.outer.outer.apply {
            observerGetDadosPagamento = orderViewModel.getDadosPagamentoDB(orderModel.id)
            observerGetDadosPagamento?.observe(this, SyncPagamentoObserver(this@SyncAttachmentsObserver, itens))
        }
    }
}
