/*
 * Runs one sync step. When the previous step signals true, it deletes the stored items of the
 * merged order and reports the outcome through deleteItemByOrderIDFinished. A false signal ends
 * the sync by setting syncComplete to false. It shares state with the other steps through Ref
 * holders.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class SyncOrderDetailDeleteItemsObserver(private val viewModel:OrderViewModel,
                                        private val modelMerge:Ref.ObjectRef<OrderModel>,
                                        private val log:(msg:String) -> Unit,
                                        private val deleteItemByOrderIDFinished:Ref.ObjectRef<MutableLiveData<Boolean>>,
                                        private val syncComplete:Ref.ObjectRef<MutableLiveData<Boolean>>) : Observer<Boolean> {
	override fun onChanged(b:Boolean) {
		if(b) {
			// This reads modelMerge.element.id, so the order-save step must already have written
			// the saved order's id into that holder.
			viewModel.orderItemRepository.deleteByOrderID(modelMerge.element.id)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(
					{
						log("orderItemRepository.deleteByOrderID success")
						deleteItemByOrderIDFinished.element.setValue(true)
					},
					{ err ->
						log("orderItemRepository.deleteByOrderID error: " + err.message)
						deleteItemByOrderIDFinished.element.setValue(false)
					}
				)
		} else {
			syncComplete.element.setValue(false)
		}
	}
}
