/*
 * Ends a sync once payment data arrives, working on the activity reached through six outer links.
 * It copies the attachments collected by SyncAttachmentsObserver, stores the payment data and
 * calls updateModel(false), which renders the screen and clears loading. It then detaches the four
 * sync LiveData fields.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel

class SyncPagamentoObserver(private val outer: SyncAttachmentsObserver, private val itens: List<OrderItemModel>?) : Observer<OrderDadosPagamentoModel> {
    override fun onChanged(result: OrderDadosPagamentoModel?) {
        outer.outer.outer.outer.outer.outer.apply {
            orderAttachmentList = outer.listAttachments

            // Null or empty items leave orderModel.itens as loaded; otherwise the list is replaced
            // and each description goes through capitalize.
            if (itens != null && itens.isNotEmpty()) {
                orderModel.itens = arrayListOf()
                itens.forEach {
                    it.descricao = capitalize(it.descricao)
                    orderModel.itens?.add(it)
                }
            }

            orderDadosPagamento = result

            updateModel(false)

            observerSyncOrderDetail?.removeObservers(this)
            observerGetAttachments?.removeObservers(this)
            observerGetItens?.removeObservers(this)
            observerGetDadosPagamento?.removeObservers(this)
        }
    }
}
