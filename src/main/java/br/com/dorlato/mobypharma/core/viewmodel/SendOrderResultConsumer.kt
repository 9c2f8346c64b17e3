/*
 * Handles the server's answer to sending one order in the chain driven by SyncOrderStep. On
 * success it writes the returned pedidoId into the order as apiid, marks it synced and saves it
 * locally. That save reports to OrderSaveSuccessConsumer and OrderSaveErrorConsumer, which get
 * this consumer. On a rejection it logs the first error and calls step with the next position, so
 * one rejected order does not halt the rest.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SendOrderResultConsumer(
    val step: SyncOrderStep,
    val order: OrderModel,
    val position: Int
) :
    Consumer<Response.OrderInsert> {
    override fun accept(res: Response.OrderInsert) {
        if (res.success) {
            res.pedidoId
            step.log("Pedido enviado com sucesso")
            // Atualizar marcador sync e apiid local
            step.log("Atualizando pedido no banco de dados (Setando sync=true e apiid=${res.pedidoId})")
            order.apiid = res.pedidoId
            order.sync = true

            step.viewModel.orderRepository.saveOrderDB(order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    OrderSaveSuccessConsumer(this),
                    OrderSaveErrorConsumer(this)
                )
        } else {
            step.log("Erro ao enviar pedido: ${res.errors[0]}")
            step.invoke(position + 1)
        }
    }
}
