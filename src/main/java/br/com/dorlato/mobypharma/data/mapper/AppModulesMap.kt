package br.com.dorlato.mobypharma.data.mapper

import br.com.dorlato.mobypharma.data.model.TenantSettingsAppModulesModel
import org.json.JSONObject

object AppModulesMap {

    /**
     * Reads the tenant setting "AppModules", e.g. {"loyalty": true, "chatbot": false}. A null or
     * unreadable value, or a missing key, leaves that module off.
     */
    fun stringToModel(value: String?): TenantSettingsAppModulesModel {
        val json = try { JSONObject(value!!) } catch (e: Exception) { JSONObject() }
        return TenantSettingsAppModulesModel(
            loyalty = json.optBoolean("loyalty", false),
            chatbot = json.optBoolean("chatbot", false)
        )
    }
}
