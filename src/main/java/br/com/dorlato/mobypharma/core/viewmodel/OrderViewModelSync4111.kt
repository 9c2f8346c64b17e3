/*
 * On a successful database save, it logs and invokes parent.parent with postitionList + 1, so
 * processing moves on by one index.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSync4111<T>(private val parent: OrderViewModelSync411) :
    Consumer<Long> {

    override fun accept(result: Long) {
        parent.parent.parent.log.invoke("Pedido salvo com sucesso no banco de dados")
        parent.parent.invoke(parent.postitionList + 1)
    }
}
