/*
 * Success callback for the API order list. It appends each order that has an apiid to listOrderAPI
 * and records that apiid as a key. It then sets getListApiFinished to true, even for an empty
 * list. Orders without apiid are dropped, so later code can safely use apiid!! on listOrderAPI.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

class OrderListApiConsumer(
    val log: (log: String) -> Unit,
    val listOrderAPI: ArrayList<OrderModel>,
    val positionApiIDInListApi: HashMap<Int, Int>,
    val getListApiFinished: MutableLiveData<Boolean>
) : Consumer<List<OrderModel>> {
    override fun accept(res: List<OrderModel>) {
        log("${res.size} pedidos encontrados")
        if (res.isNotEmpty()) {
            for (model in res) {
                if (model.apiid != null) {
                    listOrderAPI.add(model)
                    // Only the key is used, to check whether an apiid exists in the API list
                    positionApiIDInListApi.put(model.apiid!!, 0)
                }
            }
        }
        getListApiFinished.value = true
    }
}
