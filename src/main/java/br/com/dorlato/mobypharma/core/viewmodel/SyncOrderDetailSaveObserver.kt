/*
 * When signalled true, merges the stored order and the API order into modelMerge, saves the result
 * and signals saveOrderDBFinished with the outcome; a false signal ends the sync. The merged order
 * goes into the shared holder before the save starts, so later steps that read modelMerge get the
 * merged object, and on success it also carries the returned id.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

internal class SyncOrderDetailSaveObserver(private val viewModel:OrderViewModel,
                                        private val modelMerge:Ref.ObjectRef<OrderModel>,
                                        private val modelDb:Ref.ObjectRef<OrderModel>,
                                        private val modelApi:Ref.ObjectRef<OrderModel>,
                                        private val log:(msg:String) -> Unit,
                                        private val saveOrderDBFinished:Ref.ObjectRef<MutableLiveData<Boolean>>,
                                        private val syncComplete:Ref.ObjectRef<MutableLiveData<Boolean>>) : Observer<Boolean> {
	override fun onChanged(b:Boolean) {
		if(b) {
			// modelDb must already hold the lookup step's result. When no stored order matched the
			// apiid, that result is a fresh OrderModel with sync set.
			modelMerge.element = OrderMap.MergeWithFieldsFromOrderDetail(modelDb.element, modelApi.element)
			viewModel.orderRepository.saveOrderDB(modelMerge.element)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(
					{ id ->
						// A new order gets its id here, the id the next steps store its items under.
						modelMerge.element.id = id
						log("orderRepository.saveOrderDB success")
						saveOrderDBFinished.element.setValue(true)
					},
					{ err ->
						log("orderRepository.saveOrderDB error: " + err.message)
						saveOrderDBFinished.element.setValue(false)
					}
				)
		} else {
			syncComplete.element.setValue(false)
		}
	}
}
