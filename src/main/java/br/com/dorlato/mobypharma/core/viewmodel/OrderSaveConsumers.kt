package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

/**
 * The local save of an order the server accepted: logged, then the upload goes on with the next
 * order, whether the save worked or not.
 */
class OrderSaveSuccessConsumer(val parent: SendOrderResultConsumer) : Consumer<Long> {
    override fun accept(id: Long) {
        parent.step.log("Pedido salvo com sucesso no banco de dados")
        parent.step.invoke(parent.position + 1)
    }
}

class OrderSaveErrorConsumer(val parent: SendOrderResultConsumer) : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        parent.step.log("Erro ao salvar no banco de dados: ${err.message}")
        parent.step.invoke(parent.position + 1)
    }
}
