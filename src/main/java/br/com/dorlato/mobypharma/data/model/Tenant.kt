/*
 * Holds a fixed master tenant id and the tenant id in use; both are set once, when the object is
 * first accessed.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.view.App

object Tenant {
    var master: String = "YOUR_TENANT_ID"
        private set
    var id: String?

    init {
        master = "YOUR_TENANT_ID"
        // When zones are enabled with aggregation, the zone tenant saved in App.userPrefs is used
        // instead of master.
        id = if (ZoneSettings.enabled && ZoneSettings.zoneAgregation) App.userPrefs.zoneTenantSelected else master
    }
}
