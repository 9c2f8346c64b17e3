/*
 * Fetches tenant settings, the payment provider, a payment session id, institutional data and the
 * privacy term. Every request shown goes through apiWithoutAuth, and all but the privacy term are
 * keyed by the global Tenant values.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.Observable

class SettingsRepository(private val context: Context) {
    private var apiWithAuth: Api = Api.create(context)
    private val apiWithoutAuth: Api = Api.create(context, false)

    fun getTenantSettingsForKey(key: String): Observable<Response.TenantSettingsForKey> = apiWithoutAuth.getTenantSettingsForKey(Tenant.master, key)

    fun getProvedorPagamento(): Observable<Response.ProvedorPagamento> {
        // The null check runs when this method is called, not on subscription, so a missing
        // Tenant.id throws NullPointerException straight to the caller instead of arriving through
        // onError.
        if (Tenant.id != null) {
            return apiWithoutAuth.getProvedorPagamento(Tenant.id!!)
        } else {
            throw NullPointerException()
        }
    }

    fun getPagSeguroSessionID(): Observable<Response.PagSeguroSessionID> = apiWithoutAuth.getPagSeguroSessionID(Tenant.master)

    fun getInstitutionalData(): Observable<Response.InstitutionalResponse> {
        // Picks the tenant: Tenant.id when set, otherwise Tenant.master, and a lojasmultifiliais
        // zone always uses Tenant.master. For example, id 7 with that zone type still queries
        // master. The institutionalVersion stored in UserPrefs is sent along with it.
        val userPrefs = UserPrefs(context)
        var tenantToCompare = Tenant.id
        if (tenantToCompare == null) {
            tenantToCompare = Tenant.master
        }
        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
            tenantToCompare = Tenant.master
        }
        return apiWithoutAuth.getInstitutionalDetails(tenantToCompare, userPrefs.institutionalVersion)
    }

    fun getPrivacyTerm(): Observable<Response.PrivacyTerm> = apiWithoutAuth.getPrivacyTerm()
}
