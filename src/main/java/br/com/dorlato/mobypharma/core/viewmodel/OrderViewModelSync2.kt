/*
 * On the first emitted list of orders to sync, it logs the count, appends each order to the shared
 * list, and then sets the finished LiveData to true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class OrderViewModelSync2<T>(
    private val alreadyCalledListDB: Ref.BooleanRef,
    private val log: OrderViewModelSync1,
    private val listDBToSyncInApi: Ref.ObjectRef<*>,
    private val getListFromDBToSyncInAPIFinished: Ref.ObjectRef<*>
) : Consumer<List<OrderModel>> {

    override fun accept(result: List<OrderModel>) {
        // Once the flag is set, later emissions are dropped, so the list is filled only once.
        if (!alreadyCalledListDB.element) {
            alreadyCalledListDB.element = true
            log.invoke(result.size.toString() + " pedidos para sincronizar")
            if (!result.isEmpty()) for (model in result) (listDBToSyncInApi.element as ArrayList<OrderModel>).add(model)
            (getListFromDBToSyncInAPIFinished.element as MutableLiveData<Boolean>).setValue(true)
        }
    }
}
