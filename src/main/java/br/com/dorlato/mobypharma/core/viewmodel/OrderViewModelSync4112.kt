/*
 * On a failed database save, it logs the error but still invokes parent.parent with postitionList
 * + 1, so a failure advances just as a success does.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

internal class OrderViewModelSync4112<T>(private val parent: OrderViewModelSync411) :
    Consumer<Throwable> {

    override fun accept(err: Throwable) {
        parent.parent.parent.log.invoke("Erro ao salvar no banco de dados: " + err.message)
        parent.parent.invoke(parent.postitionList + 1)
    }
}
