package br.com.dorlato.mobypharma.data.model

import android.location.Location
import java.io.Serializable

/**
 * Row of the stores_contact table. phones is not a column: it is filled from
 * store_contact_phones.
 */
class StoreContactModel(
        var id: Long = 0,
        var name: String? = null,
        var address: String? = null,
        var neighbor: String? = null,
        var city: String? = null,
        var uf: String? = null,
        var zipCode: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var urlMaps: String? = null,
        var openingHours: String? = null,
        var email: String? = null,
        var phone: String? = null,
        var delivery: Boolean = false,
        var pickup: Boolean = false
) : IModel, Serializable {

    var phones: MutableList<StoreContactPhoneModel> = ArrayList()

    /**
     * Distance in meters from the given location to the store, or -1 when the store has no
     * coordinates.
     */
    fun getDistance(location: Location): Float {
        val lat = latitude?.replace(",", ".")?.toDoubleOrNull()
        val lng = longitude?.replace(",", ".")?.toDoubleOrNull()
        if (lat == null || lng == null) return -1f
        val result = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, lat, lng, result)
        return result[0]
    }
}
