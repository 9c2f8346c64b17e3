/*
 * When signalled true and the shared order has an apiid, fetches that order's messages from the
 * API, stores them in orderMessageList and signals getMessagesByApiFinished with the outcome.
 * Otherwise it logs the apiID and ends the sync by setting syncComplete to false.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class SyncOrderMessageFetchObserver(private val viewModel:OrderViewModel,
                                         private val orderModel:Ref.ObjectRef<OrderModel>,
                                         private val orderApiID:Int,
                                         private val orderMessageList:Ref.ObjectRef<List<OrderMessageModel>>,
                                         private val log:(msg:String) -> Unit,
                                         private val getMessagesByApiFinished:Ref.ObjectRef<MutableLiveData<Boolean>>,
                                         private val syncComplete:Ref.ObjectRef<MutableLiveData<Boolean>>) : Observer<Boolean> {
	override fun onChanged(b:Boolean) {
		// The if has no braces, so the whole subscribe chain is its branch. The request uses
		// orderApiID from the constructor plus the local order id, but the null check reads
		// orderModel.element.apiid, so orderModel must be filled first, for example by
		// SyncOrderMessageOrderConsumer.
		if(b && orderModel.element.apiid!=null)
			viewModel.orderMessageRepository.getListFromApi(orderApiID, orderModel.element.id)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(
					{
						orderMessageList.element =it
						log("orderMessageRepository.getListFromApi success")
						getMessagesByApiFinished.element.setValue(true)
					},
					{ err ->
						log("orderMessageRepository.getListFromApi error: " + err.message)
						getMessagesByApiFinished.element.setValue(false)
					}
				)
		else {
			log("Pedido não encontrado no banco de dados com apiID: $orderApiID")
			syncComplete.element.setValue(false)
		}
	}
}
