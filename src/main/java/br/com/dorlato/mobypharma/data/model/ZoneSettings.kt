/*
 * Loads the app's zone feature flags and zone type once, from a JSON string resource, the first
 * time the object is accessed. An empty resource leaves every flag false and type null. Otherwise
 * every value comes from the JSON. Other code, such as Tenant, reads these values but cannot
 * change them.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

import org.json.JSONObject

object ZoneSettings {

    /**
     * The setters are private, so only the init block ever assigns these values.
     */
    var enabled: Boolean = false
        private set
    var zoneAgregation: Boolean = false
        private set
    var linkUserToZone: Boolean = false
        private set
    var contactUpdateOnSwitch: Boolean = false
        private set
    var askForSwitching: Boolean = false
        private set
    var onlyCompoundMedicine: Boolean = false
        private set
    var type: Type? = null
        private set

    init {
        val jsonZone = App.resources.getString(R.string.zoneSettings)
        // An empty resource means zones are not configured.
        if (jsonZone.isEmpty()) {
            enabled =  false
            zoneAgregation =  false
            linkUserToZone =  false
            contactUpdateOnSwitch =  false
            askForSwitching =  false
            onlyCompoundMedicine =  false
            type = null
        } else {
            val root = JSONObject(jsonZone)

            // getBoolean throws JSONException when a key is missing or is not a boolean, so a
            // non-empty resource must supply all six flags and type.
            enabled = root.getBoolean("enabled")
            zoneAgregation = root.getBoolean("zoneAgregation")
            linkUserToZone = root.getBoolean("linkUserToZone")
            contactUpdateOnSwitch = root.getBoolean("contactUpdateOnSwitch")
            askForSwitching = root.getBoolean("askForSwitching")
            onlyCompoundMedicine = root.getBoolean("onlyCompoundMedicine")
            // Maps the stored code to the enum entry with the same type value, for example 1 gives
            // lojasmultifiliais; any other number leaves type null.
            type = when (root.getInt("type")) {
                0 -> Type.cidades
                1 -> Type.lojasmultifiliais
                2 -> Type.lojas
                else -> null
            }
        }
    }

    enum class Type(val type: Int) {
        cidades(0), lojasmultifiliais(1), lojas(2)
    }
}
