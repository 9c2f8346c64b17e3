/*
 * Runs the local side of an order sync when the observed Boolean becomes true; any other value
 * sets syncComplete at once. It reads the local orders and indexes them by apiid. It then saves
 * every order in listOrderAPI, merged with its local match if one exists, one at a time. Last, it
 * deletes local orders whose apiid is not a key of positionApiIDInListApi, then sets syncComplete.
 * listOrderAPI and that key map must be filled before the trigger, as OrderListApiConsumer does.
 * Each stage starts the next by setting a MutableLiveData that an observeForever observer waits
 * on.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoadLocalOrdersObserver(
    val viewModel: OrderViewModel,
    val log: (log: String) -> Unit,
    val syncComplete: MutableLiveData<Boolean>,
    val listOrderDB: ArrayList<OrderModel>,
    val getListDBFinished: MutableLiveData<Boolean>,
    val listOrderAPI: ArrayList<OrderModel>,
    val positionApiIDInListApi: HashMap<Int, Int>
) : Observer<Boolean>{

    override fun onChanged(_b: Boolean?) {
        if (_b == true) {
            // Maps apiid to index in listOrderDB; for local rows A(apiid 7), B(no apiid), C(apiid
            // 9) it holds {7→0, 9→2}, which matches listOrderDB positions only if listOrderDB
            // starts empty.
            var positionApiIDInListDB = hashMapOf<Int, Int>()
            var listUpdateDB = arrayListOf<OrderModel>()
            // Only the first emission or error acts, so getListDBFinished is set once per query.
            var alreadyCalledListDB = false

            log("Consultando pedidos do banco local")
            // The query runs on an io thread, and results come back on the main thread, where
            // setting a LiveData value is allowed.
            viewModel.orderRepository.getListFromDB()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (!alreadyCalledListDB) {
                        alreadyCalledListDB = true
                        log("${it.size} pedidos encontrados")
                        if (it.isNotEmpty()) {
                            var i = 0
                            for (model in it) {
                                listOrderDB.add(model)
                                if (model.apiid != null) {
                                    positionApiIDInListDB.put(model.apiid!!, i)
                                }
                                i++
                            }
                        }
                        // Set even when no rows were found, so the sync still moves on.
                        getListDBFinished.value = true
                    }
                }, {
                    if (!alreadyCalledListDB) {
                        alreadyCalledListDB = true
                        log("Erro ao consultar peiddos do banco local: ${it.message}")
                        // The observer below does not read the value, so after a failed read the
                        // API orders are saved without merging.
                        getListDBFinished.value = false
                    }
                })

            getListDBFinished.observeForever { _b ->
                for (model in listOrderAPI) {
                    var updateModel = model
                    if (positionApiIDInListDB[model.apiid!!] != null){
                        updateModel = OrderMap.MergeWithFieldsFromOrderObject(
                            listOrderDB[positionApiIDInListDB[model.apiid!!]!!],
                            model
                        )
                    }

                    // Marks each saved row as matching the server.
                    updateModel.sync = true
                    listUpdateDB.add(updateModel)
                }

                val updateDbFinished = MutableLiveData<Boolean>()

                if (listUpdateDB.size > 0) {
                    updateOrderDb(listUpdateDB, updateDbFinished, 0)
                } else {
                    // The value is set before the observer below is attached, but LiveData passes
                    // its current value to a new observer, so deletion still runs.
                    updateDbFinished.value = true
                }

                updateDbFinished.observeForever {
                    // Local rows whose apiid is absent from the API keys are deleted, while rows
                    // without apiid are kept; local apiids {3, 5} against API keys {5} delete row
                    // 3.
                    val listForDelete = arrayListOf<OrderModel>()
                    val size = listOrderDB.size
                    if (size > 0) {
                        for (model in listOrderDB) {
                            if (model.apiid != null) {
                                if (positionApiIDInListApi[model.apiid!!] == null) {
                                    listForDelete.add(model)
                                    log("Removendo do banco de dados local. ApiID: ${model.apiid}")
                                }
                            }
                        }

                        if (listForDelete.isNotEmpty()) {
                            viewModel.orderRepository.deleteFromDBByApiId(listForDelete)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    log("Pedidos removidos com sucesso no banco de dados")
                                    syncComplete.value = true
                                }, {
                                    log("Erro ao remover do banco de dados: ${it.message}")
                                    // Completion is also signaled on failure, so whoever waits on
                                    // syncComplete is always released.
                                    syncComplete.value = true
                                })
                        } else {
                            syncComplete.value = true
                        }
                    } else {
                        syncComplete.value = true
                    }
                }
            }
        } else {
            syncComplete.value = true
        }
    }

    /**
     * Saves _list[position] and calls itself with position + 1 from the callback, on success or
     * error, so saves run one after another and a failed save does not stop the rest; with two
     * items, calls 0, 1, 2 run, and call 2 sets _ref true.
     */
    private fun updateOrderDb(_list: ArrayList<OrderModel>, _ref: MutableLiveData<Boolean>, position: Int) {
        if (position >= _list.size) {
            _ref.value = true
        } else {
            log("Inserindo/Atualizando pedido no banco de dados. ID: ${_list[position].id}, ApiID: ${_list[position].apiid}")

            viewModel.orderRepository.saveOrderDB(_list[position])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        log("Pedido salvo com sucesso no banco de dados")
                        updateOrderDb(_list, _ref, position + 1)
                    },
                    {
                        log("Erro ao salvar no banco de dados: ${it.message}")
                        updateOrderDb(_list, _ref, position + 1)
                    }
                )
        }
    }
}
