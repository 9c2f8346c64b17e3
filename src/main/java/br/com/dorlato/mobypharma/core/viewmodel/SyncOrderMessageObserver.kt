/*
 * Reacts to whether an order exists in the local database by saving its fetched messages and
 * reporting the outcome through syncComplete. If the order exists and the list is non-empty,
 * saveDB runs on the io scheduler and sets true on success or false on error, on the main thread.
 * An empty list or a missing order sets false at once. Both references are Ref.ObjectRef, so
 * onChanged reads whatever element holds at that moment, not at construction.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

class SyncOrderMessageObserver(private val orderViewModel: OrderViewModel,
                                          private val orderMessageList: Ref.ObjectRef<List<OrderMessageModel>>,
                                          private val log: (String) -> Unit,
                                          private val syncComplete: Ref.ObjectRef<MutableLiveData<Boolean>>,
                                          private val orderApiId: Int) : Observer<Boolean> {

    override fun onChanged(baseOrderExists: Boolean) {
        if (baseOrderExists) {
            // Only the first element's type is checked before the list is cast.
            if (orderMessageList.element.isNotEmpty() && orderMessageList.element.first() is OrderMessageModel) {
                orderViewModel.orderMessageRepository.saveDB(orderMessageList.element as List<OrderMessageModel>)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            log("orderMessageRepository.saveDB success")
                            // Each branch logs through the log callback and sets syncComplete once
                            // per onChanged.
                            syncComplete.element.value = true
                        }, {
                            log("orderMessageRepository.saveDB error: ${it.message}")
                            syncComplete.element.value = false
                        })
            } else {
                log("Nenhuma mensagem retornada pela API: ${orderApiId}")
                syncComplete.element.value = false
            }
        } else {
            // orderApiId serves only in these log messages.
            log("Pedido não encontrado no banco de dados com apiID: ${orderApiId}")
            syncComplete.element.value = false
        }
    }
}
