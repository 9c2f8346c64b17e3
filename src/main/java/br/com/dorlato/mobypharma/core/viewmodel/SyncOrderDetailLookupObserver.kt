package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Step of the order-detail sync: when the previous step reports true, this loads the stored order
 * matching the API order's apiid (a new order, already on the server, when none is stored yet) and
 * reports the result through getByApiIDFinished.
 */
internal class SyncOrderDetailLookupObserver(private val viewModel:OrderViewModel,
                                        private val modelApi:Ref.ObjectRef<OrderModel>,
                                        private val modelDb:Ref.ObjectRef<OrderModel>,
                                        private val getByApiComplete:Ref.BooleanRef,
                                        private val log:(msg:String) -> Unit,
                                        private val getByApiIDFinished:Ref.ObjectRef<MutableLiveData<Boolean>>,
                                        private val syncComplete:Ref.ObjectRef<MutableLiveData<Boolean>>) : Observer<Boolean> {
	override fun onChanged(b:Boolean) {
		// A null apiid cannot be looked up, so the sync ends here with syncComplete false.
		if(b && modelApi.element.apiid!=null) {
			// The work runs on the io scheduler, and results arrive on the main thread, where
			// LiveData.setValue must be called.
			viewModel.orderRepository.getListFromDB().map { it.firstOrNull { order -> order.apiid == modelApi.element.apiid } ?: OrderModel().apply { sync = true } }.take(1)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(
					{ res ->
						modelDb.element = res
						// Only the first result is taken; the flag still guards the signal
						if(!getByApiComplete.element) {
							getByApiComplete.element = true
							log("orderRepository.getByApiID success")
							getByApiIDFinished.element.setValue(true)
						}
					},
					{ err ->
						log("orderRepository.getByApiID error: " + err.message)
						getByApiIDFinished.element.setValue(false)
					}
				)
		} else {
			log("modelApi.apiid is null")
			syncComplete.element.setValue(false)
		}
	}
}
