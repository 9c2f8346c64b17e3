/*
 * Error callback for the API order list request. It logs the message and sets getListApiFinished
 * to false, leaving listOrderAPI and the key map unchanged.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

class OrderListApiErrorConsumer(
    val log: (log: String) -> Unit,
    val getListApiFinished: MutableLiveData<Boolean>
) : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        log("Erro ao consultar pedidos da API: ${err.message}")
        getListApiFinished.value = false
    }
}
