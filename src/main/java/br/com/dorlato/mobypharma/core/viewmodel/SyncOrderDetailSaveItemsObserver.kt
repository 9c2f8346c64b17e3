/*
 * When signalled true, stores the merged order's items under the order's id and ends the sync,
 * setting syncComplete to the outcome of that save. Repository work runs on the IO scheduler, and
 * results come back on the main thread, where LiveData.setValue must be called.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class SyncOrderDetailSaveItemsObserver(private val viewModel:OrderViewModel,
                                        private val modelMerge:Ref.ObjectRef<OrderModel>,
                                        private val log:(msg:String) -> Unit,
                                        private val syncComplete:Ref.ObjectRef<MutableLiveData<Boolean>>) : Observer<Boolean> {
	override fun onChanged(b:Boolean) {
		if(b) {
			val items = arrayListOf<OrderItemModel>()

			// Null itens leaves the list empty, and the empty list is still passed to saveOrderDB.
			// Entries that are not OrderItemModel are skipped, so three entries with two
			// OrderItemModel give two saved items.
			modelMerge.element.itens?.let {
				it.forEach { item ->
					if(item is OrderItemModel) {
						item.orderID = modelMerge.element.id
						items.add(item)
					}
				}
			}

			viewModel.orderItemRepository.saveOrderDB(items)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(
					{
						log("orderItemRepository.saveOrderDB success")
						syncComplete.element.setValue(true)
					},
					{ err ->
						log("orderItemRepository.saveOrderDB error: " + err.message)
						syncComplete.element.setValue(false)
					}
				)
		} else {
			syncComplete.element.setValue(false)
		}
	}
}
