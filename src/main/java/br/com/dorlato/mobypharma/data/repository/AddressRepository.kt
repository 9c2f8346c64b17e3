/*
 * Combines the remote address endpoints with the local AddressDao. Remote lists are mapped to
 * AddressModel through AddressMap. DAO reads are exposed as Observables. DAO writes are wrapped in
 * Observable.create, so they run on whatever scheduler the subscriber chooses, and an exception
 * thrown inside them reaches the subscriber as onError.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application

import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AddressDao
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.Observable

import java.io.IOException

class AddressRepository(private val application: Application, private val db: AddressDao) {

    private var context = application.applicationContext
    /**
     * Built once at construction and never replaced, unlike the authenticated client in
     * AccountRepository.
     */
    private var api = Api.create(context)
    private var stringUtil = StringUtil(application)

    fun getListFromApi(): Observable<MutableList<AddressModel>> {
        // Only a successful response is mapped. A failed one is an error, so callers never take
        // it for having no addresses.
        return api.getEnderecos().map {it ->
            val addresses = mutableListOf<AddressModel>()
            // When errors is null or empty, the exception message falls back to "getEnderecos".
            if (!it.success) throw IOException(it.errors?.firstOrNull() ?: "getEnderecos")
            for (addressObject in it.data) addresses.add(AddressMap.ResponseAddressObjectToAddressModel(addressObject))
            addresses
        }
    }

    fun getListFromDBToSyncInAPI(): Observable<MutableList<AddressModel>> {
        return db.getListToSyncInAPI().toObservable()
    }

    fun getListFromDB(): Observable<MutableList<AddressModel>> {
        return db.getList().toObservable()
    }

    /** Fails with NoSuchElementException when no address has the id (a single-row Flowable would just stay silent). */
    fun getByIdFromDB(addressId: Long): Observable<AddressModel> {
        return db.getList().map { list -> list.first { it.id == addressId } }.toObservable()
    }

    fun getByCep(_cep: String): Observable<Response.AddressByCepResponse> {
        // The CEP goes through onlyNumbers before the request, so formatted input is reduced to
        // its digits.
        return api.getEnderecoByCep(stringUtil.onlyNumbers(_cep))
    }

    fun saveAddressApi(address: Request.AddressUpdate): Observable<Response.AddressUpdate> {
        return api.saveAddress(address.toMap())
    }

    fun saveAddressDB(address: AddressModel): Observable<Long> {
        // Emits the value returned by insert once, then completes.
        return Observable.create<Long> { emitter ->
            emitter.onNext(db.insert(address))
            emitter.onComplete()
        }
    }

    fun deleteFromDBByApiId(list: MutableList<AddressModel>): Observable<Boolean> {
        // Emits true even for an empty list. In that case the DAO delete is skipped rather than
        // called with nothing.
        return Observable.create<Boolean> { emitter ->
            if (list.isNotEmpty()) db.deleteList(list)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

}
