/*
 * A view model that serves address records from a local database and a remote API through
 * LiveData, running every repository call on the io scheduler and delivering results on the main
 * thread. The sync method chains its stages through MutableLiveData flags watched by
 * observeForever observers: it first pushes pending local addresses to the API one at a time, then
 * optionally downloads the API list, merges it into the local database and deletes local rows
 * whose API id the API no longer returns, and finally sets its returned LiveData to true. The
 * other methods load, look up, validate and save single addresses, and they toggle the shared
 * loading and toastMessage values that this class uses but does not declare.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.AddressRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The repository is injected and performs all storage and network work. stringUtil is declared at
 * the bottom of the class, but property initializers run at construction, before any method can be
 * called, so validateAddress can always use it.
 */
class AddressViewModel(application: Application, private val addressRepository: AddressRepository) : BaseViewModel(application) {
    //Fields
    private var addresses: MutableLiveData<MutableList<IModel>> = MutableLiveData()

    //Get
    val list: LiveData<MutableList<IModel>>
        get() {
            // Every read of list starts a new database query, while the same LiveData object is
            // returned each time, so observers receive the result once the query finishes.
            loadData()
            return addresses
        }

    var context = application.applicationContext

    /**
     * getApiAndRefreshBD false stops after the push stage; startLoading raises loading at entry,
     * and stopLoadingOnFinish clears it when the result turns true. The returned LiveData receives
     * true when the chosen stages end, whether individual calls failed or not.
     */
    fun sync(getApiAndRefreshBD: Boolean = true, startLoading: Boolean = false, stopLoadingOnFinish: Boolean = false): LiveData<Boolean> {
        if(startLoading) loading.value = true

        val syncResult = MutableLiveData<Boolean>()

        var tag = "SyncAddress"
        fun log(message: String?) {
            Log.d(tag, message ?: "null")
        }

        // Pending records are buffered here so sendAddress can walk them by index after the query
        // ends.
        val listDBToSyncInApi: ArrayList<AddressModel> = arrayListOf()
        val getListFromDBToSyncInAPIFinished = MutableLiveData<Boolean>()
        // The query subscription can deliver more than once; this flag lets only the first
        // emission or error advance to the push stage.
        var alreadyCalledListDB = false

        // Set to true when every pending record has been tried; it triggers either the refresh
        // stage or direct completion.
        val listAddressSyncFinished = MutableLiveData<Boolean>()

        log("Consultando endereços do banco para sincronizar na API")
        addressRepository.getListFromDBToSyncInAPI()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ res ->
                if(alreadyCalledListDB == false) {
                    alreadyCalledListDB = true
                    log("${res.size} endereços para sincronizar")
                    if (res.isNotEmpty()) {
                        res.forEach { listDBToSyncInApi.add(it) }
                    }
                    getListFromDBToSyncInAPIFinished.value = true
                }
            },
                { err ->
                    if(alreadyCalledListDB == false) {
                        alreadyCalledListDB = true
                        log(err.message)
                        // An error in the query still finishes the stage with an empty buffer, so
                        // sendAddress(0) finishes at once and the sync continues.
                        getListFromDBToSyncInAPIFinished.value = true
                    }
                })

        getListFromDBToSyncInAPIFinished.observeForever(Observer {
            // Recursion by index: with two pending records it sends index 0, then 1, and
            // sendAddress(2) marks the stage finished. Each step starts only after the previous
            // one has ended, so sends are strictly sequential.
            fun sendAddress(positionList: Int) { //Envia à API, um a um, os endereços pendentes de sincronização
                if(positionList >= listDBToSyncInApi.size) listAddressSyncFinished.value = true
                else {
                    val address = listDBToSyncInApi.get(positionList)

                    log("Enviando endereço. ID: ${address.id} - ApiID: ${address.apiid}")

                    addressRepository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(address))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ res ->
                            if (res.success == true) {
                                res.enderecoId
                                log("Endereço enviado com sucesso")

                                log("Atualizando endereço no banco de dados (Setando sync=true e apiid=${res.enderecoId})")
                                // The record takes the API id and is marked synced before being
                                // written back, so the local row is linked to its API copy.
                                address.apiid = res.enderecoId
                                address.sync = true
                                addressRepository.saveAddressDB(address)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({ id ->
                                        log("Endereço salvo com sucesso no banco de dados")
                                        sendAddress(positionList + 1)
                                    },
                                        {err ->
                                            log("Erro ao salvar no banco de dados: ${err.message}")
                                            sendAddress(positionList + 1) //Faz mesmo se der erro ao salvar para não travar recursividade
                                        })
                            }
                            else { //Em caso de erro, segue para o próximo endereço para não travar a recursividade
                                // Only the first error message from the response is logged.
                                log("Erro ao enviar endereço: " + res.errors[0])

                                sendAddress(positionList + 1)
                            }
                        },
                            { err ->
                                log("Erro ao enviar endereço: " + err.message)
                                sendAddress(positionList + 1) //Faz mesmo se der erro ao enviar para não travar recursividade
                            })
                }
            }

            sendAddress(0)
        })

        //Observers
        if(getApiAndRefreshBD) listAddressSyncFinished.observeForever(Observer { //Consulta na API os endereços já salvos

            val listAddressAPI: ArrayList<AddressModel> = arrayListOf()

            // Used as a set of API ids: the stored value is always 0 and only key presence is
            // checked during pruning.
            val positionApiIDInListApi: HashMap<Int,Int> = hashMapOf()

            val getListApiFinished = MutableLiveData<Boolean>()

            fun syncSuccess(res: MutableList<AddressModel>) {
                log("${res.size} endereços encontrados")
                if(res.isNotEmpty()) {
                    res.forEach {
                        // Records without an API id are skipped, so every entry of listAddressAPI
                        // has a non-null apiid, which the later apiid!! calls rely on.
                        if (it.apiid != null) {
                            listAddressAPI.add(it)
                            positionApiIDInListApi.put(it.apiid!!, 0)
                        }
                    }
                }
                getListApiFinished.value = true
            }

            fun syncError(err: Throwable) {
                log("Erro ao consultar endereços da API: ${err.message}")
                // False skips merging and pruning and goes straight to completion.
                getListApiFinished.value = false
            }

            addressRepository.getListFromApi()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::syncSuccess, ::syncError)

            // Nullable so it can be cleared once completion is reached; every later write uses a
            // safe call.
            var syncComplete: MutableLiveData<Boolean>? = MutableLiveData<Boolean>()

            val listAddressDB: ArrayList<AddressModel> = arrayListOf()
            val getListDBFinished = MutableLiveData<Boolean>()

            //Observers
            getListApiFinished.observeForever(Observer {

                success ->

                if(success == true) {
                    log("Consultando endereços do banco local")

                    // Example: local rows [A(apiid 7), B(no apiid), C(apiid 9)] give {7: 0, 9: 2},
                    // matching positions in listAddressDB because both are filled in the same
                    // loop.
                    val positionApiIDInListDB: HashMap<Int,Int> = hashMapOf() //Mapear Id retornado pela API com a posicao do Id da API no Array da lista no banco

                    // This flag is local to the refresh stage and guards the second query the same
                    // way the outer flag guards the first.
                    var alreadyCalledListDB = false

                    addressRepository.getListFromDB()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ res ->
                            if(alreadyCalledListDB == false) {
                                alreadyCalledListDB = true
                                log("${res.size} endereços encontrados")
                                if (res.isNotEmpty()) {
                                    res.forEachIndexed { index: Int, AddressModel: AddressModel ->
                                        listAddressDB.add(AddressModel)
                                        if (AddressModel.apiid != null) {
                                            positionApiIDInListDB.put(AddressModel.apiid!!, index)
                                        }
                                    }
                                }
                                getListDBFinished.value = true
                            }

                        },
                            { err ->
                                if(alreadyCalledListDB == false) {
                                    alreadyCalledListDB = true
                                    log("Erro ao consultar endereços do banco local: ${err.message}")
                                    getListDBFinished.value = false
                                }
                            })
                    var listUpdateDB : ArrayList<AddressModel>? = arrayListOf()
                    getListDBFinished.observeForever(Observer { finish ->
                        if (finish != true) {
                            syncComplete?.value = true
                            return@Observer
                        }
                        // An API record whose apiid matches a local row takes that row's id and
                        // tipo, so the saved record keeps the local identity and type; unmatched
                        // API records are saved with the id they arrived with. All are marked
                        // synced.
                        listAddressAPI.forEach {
                            if(positionApiIDInListDB[it.apiid!!] != null) { //Se o ApiID já existe no banco local, reaproveita id e tipo do registro local
                                it.id = listAddressDB.get(positionApiIDInListDB[it.apiid!!]!!)!!.id
                                it.tipo = listAddressDB.get(positionApiIDInListDB[it.apiid!!]!!)!!.tipo
                            }
                            it.sync = true
                            listUpdateDB?.add(it)
                        }

                        var syncRefresh : MutableLiveData<Boolean>? = MutableLiveData<Boolean>()
                        // Saves the merged records one after another by index, moving to the next
                        // even when a save fails, and raises syncRefresh after the last.
                        fun updateDb(index: Int) {
                            if (index >= listUpdateDB!!.size) syncRefresh?.value = true
                            else {
                                val address = listUpdateDB!!.get(index)
                                log("Inserindo/Atualizando endereço no banco de dados. ID: ${if (address.id != null) address.id else "null"}, ApiID: ${if (address.apiid != null) address.apiid else "null"}")
                                addressRepository.saveAddressDB(address)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({
                                        log("Endereço salvo com sucesso no banco de dados")
                                        updateDb(index + 1)
                                    },
                                        {
                                            err ->
                                            log("Erro ao salvar no banco de dados: ${err.message}")
                                            updateDb(index + 1)
                                        })
                            }
                        }
                        // With nothing to save, pruning starts immediately.
                        if (listUpdateDB!!.size > 0) updateDb(0)
                        else syncRefresh?.value = true

                        // Pruning: local rows with an API id absent from the downloaded set are
                        // removed, and rows with no API id are kept. Example: API ids {7}, local
                        // apiids 7, 9 and none, so only the row with 9 is deleted.
                        syncRefresh?.observeForever(Observer {
                            val listRemoveDb = ArrayList<AddressModel>()
                            if (listAddressDB.size > 0) {
                                listAddressDB.forEach {
                                    if(it.apiid != null) {
                                        if (positionApiIDInListApi[it.apiid!!] == null) { //Se o item atual do banco não existe na API, deletar este item do banco
                                            listRemoveDb.add(it)
                                            log("Removendo do banco de dados local. ApiID: ${it.apiid}")
                                        }
                                    }
                                }
                                if(listRemoveDb.isNotEmpty()) {
                                    // All stale rows are deleted in one repository call; success
                                    // or failure both lead to completion.
                                    addressRepository.deleteFromDBByApiId(listRemoveDb)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({
                                            log("Endereços removidos com sucesso no banco de dados")
                                            syncComplete?.value = true
                                        },
                                            {
                                                err ->
                                                log("Erro ao remover do banco de dados: ${err.message}")
                                                syncComplete?.value = true
                                            })
                                } else syncComplete?.value = true
                            }
                            else syncComplete?.value = true
                        })
                    })
                }
                else syncComplete?.value = true
            })
            // Turns a completed refresh into the overall result.
            syncComplete?.observeForever(Observer {
                complete->
                if(complete == true) {
                    // After this, the safe-call writes to syncComplete elsewhere in this run do
                    // nothing.
                    syncComplete = null
                    syncResult.value = true
                }
            })
        })
        else listAddressSyncFinished.observeForever(Observer {
            syncResult.value = true
        })

        // Clears loading only when the caller asked for it and only on a true result.
        syncResult.observeForever(Observer {
            if(it != null) {
                if(it == true) {
                    if (stopLoadingOnFinish) loading.value = false
                    log("Sync concluído")
                }
            }
        })

        return syncResult
    }

    /**
     * On an empty result the list holds the single placeholder built from the no-address string,
     * so observers always see a non-empty list after a successful query; errors go to
     * ApiExceptionRequest.
     */
    private fun loadData() {
        loading.value = true

        addressRepository.getListFromDB()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ res ->
                loading.value = false
                if (res.isEmpty()) addresses.value = emptyList(R.string.label_no_address)
                else addresses.value = res as MutableList<IModel>
            },
                { err ->
                    ApiExceptionRequest(err, "loadData")
                    Log.e("loadData", err.message.toString())
                })
    }

    /**
     * Returns a new LiveData per call that receives the stored record, or null when the lookup
     * fails.
     */
    fun getById(addressId: Long): LiveData<AddressModel> {
        loading.value = true

        var address = MutableLiveData<AddressModel>()

        addressRepository.getByIdFromDB(addressId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ res ->
                loading.value = false
                address.value = res
            },
                { err ->
                    Log.e("getById", err.message.toString())
                    loading.value = false
                    address.value = null
                })
        return address
    }

    /**
     * A response counts as found only when success is true and data is present; any other response
     * posts null.
     */
    fun getByCep(cep: String, continueOnError: Boolean = false): LiveData<Response.AddressByCepObject> {
        val addressResponse = MutableLiveData<Response.AddressByCepObject>()

        loading.value = true

        addressRepository.getByCep(cep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ res ->
                loading.value = false
                if (res.success == true && res.data != null) addressResponse.value = res.data
                else addressResponse.value = null
            },
            { err ->
                if(continueOnError){
                    Log.e("getByCep", err.message.toString())
                    addressResponse.value = null
                    loading.value = false
                }
                else ApiExceptionRequest(err, "getByCep")
            })

        return addressResponse
    }

    /**
     * Validation runs first and its message goes to toastMessage; an empty message means valid. An
     * invalid address is not saved and the returned LiveData gets no value.
     */
    fun saveAddress(address: AddressModel): LiveData<AddressModel> {
        val liveDataAddress = MutableLiveData<AddressModel>()
        toastMessage.value = validateAddress(address)
        if(toastMessage.value.isNullOrEmpty()) { //Se não há mensagem de erro, pode prosseguir salvando os dados
            loading.value = true
            // The first local save supplies the row id, which is set on the address before the API
            // call so the second save writes the same row.
            addressRepository.saveAddressDB(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ id ->
                    address.id = id

                    addressRepository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(address))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ res ->
                            if (res.success == true) {
                                res.enderecoId
                                address.apiid = res.enderecoId
                                address.sync = true
                                // After API success the address is saved again with its API id and
                                // sync true; the address is posted whether this write succeeds or
                                // fails.
                                addressRepository.saveAddressDB(address)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({
                                        liveDataAddress.value = address
                                        loading.value = false
                                    },
                                        {err ->
                                            loading.value = false
                                            Log.d("saveAddressDB", err.message.toString())
                                            liveDataAddress.value = address
                                        })
                            }
                            else{
                                // A response with success not true clears loading and logs the
                                // errors without posting any value.
                                loading.value = false
                                Log.d("saveAddressApi", res.errors.toString())
                            }
                        },
                            { err ->
                                loading.value = false
                                Log.d("saveAddressApi", err.message.toString())
                                // A failed API request still posts the locally saved address,
                                // which keeps sync unchanged.
                                liveDataAddress.value = address
                            })
                }, { err ->
                    ApiExceptionRequest(err, "saveAddressDB")
                })
        }
        return liveDataAddress
    }

    /**
     * Checks run in a fixed order (CEP present, CEP format, street, number, neighborhood, state,
     * city) and the first failure's message is returned; an empty string means every check passed.
     * Example: a valid CEP with an empty number yields the required-field message for the number
     * hint.
     */
    fun validateAddress(address: AddressModel): String {
        if (address.cep.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_cep
            )
        // The non-null assertion holds because the previous check returned on a null or empty CEP.
        if(Validator.isCep(address.cep!!)==false)
            return stringUtil.format(
                R.string.error_invalid_field,
                R.string.hint_cep
            )
        if (address.endereco.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_address
            )
        if (address.numero.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_address_number
            )
        if (address.bairro.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_address_neighborhood
            )
        if (address.estado.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_address_state
            )
        if (address.cidade.isNullOrEmpty())
            return stringUtil.format(
                R.string.error_require_field,
                R.string.hint_address_city
            )
        return ""
    }

    //Private
    private val stringUtil: StringUtil = StringUtil(application)
}
