/*
 * Loads headquarter units, cities and store lists from the remote Api and turns each response into
 * app models through HeadquarterMap. Every request uses the client created with false as its
 * second argument. The Observables are returned unsubscribed, so no request is sent until a caller
 * subscribes. Tenant supplies the identifier for each call: getUnidades sends Tenant.id, and the
 * other three methods send Tenant.master.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context
import android.location.Location

import br.com.dorlato.app.data.mapper.HeadquarterMap
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class HeadquarterRepository(private val context: Context) {

    private var apiWithAuth: Api = Api.create(context)
    /**
     * Every request in this class goes through this instance.
     */
    private val apiWithoutAuth: Api = Api.create(context, false)

    fun getUnidades(): Observable<List<HeadquarterModel>> {
        // If Tenant.id is null, the !! throws a NullPointerException as soon as getUnidades is
        // called, before any Observable exists. The two null arguments are passed to the Api as
        // they are.
        return apiWithoutAuth.getUnidades(Tenant.id!!, null, null).map { responseHeadquarterList ->
            val headquarterList : MutableList<HeadquarterModel> = mutableListOf()
            // A response with success false produces an empty list rather than an error.
            if (responseHeadquarterList.success) {
                for (responseHeadquarter in responseHeadquarterList.`data`) {
                    // Elements are mapped one by one in response order, and the context is passed
                    // to the mapper.
                    headquarterList.add(HeadquarterMap.ResponseHeadquarterToHeadquarterModel(responseHeadquarter, context))
                }
            }
             headquarterList
        }
    }

    fun getCities(): Observable<List<CityModel?>?> {
        return apiWithoutAuth.getCidades(Tenant.master).map { responseCityList -> HeadquarterMap.responseCitiesToCityModelArray(responseCityList) }
    }

    fun getStoreZone(storeType: String, page: Int, storesByPage: Int, location: Location?): Observable<List<StoreModel>> {
        // coordinates are sent with a comma as decimal separator
        val lat = if (location == null) "" else location.latitude.toString().replace(".", ",")
        val lng = if (location == null) "" else location.longitude.toString().replace(".", ",")
        return apiWithoutAuth.getLojas(storeType, Tenant.master, page, storesByPage, lat, lng)
            .map { responseZoneStoreList -> HeadquarterMap.responseZoneStoreToStoreModel(responseZoneStoreList) }
    }

    /**
     * Coordinate handling and mapping are the same as in getStoreZone; only the Api endpoint
     * differs.
     */
    fun getStoreMultitenantZone(storeType: String, page: Int, storesByPage: Int, location: Location?): Observable<List<StoreModel>> {
        // coordinates are sent with a comma as decimal separator
        val lat = if (location == null) "" else location.latitude.toString().replace(".", ",")
        val lng = if (location == null) "" else location.longitude.toString().replace(".", ",")
        return apiWithoutAuth.getLojasMultifiliais(storeType, Tenant.master, page, storesByPage, lat, lng)
            .map { responseZoneStoreList -> HeadquarterMap.responseZoneStoreToStoreModel(responseZoneStoreList) }
    }

}
