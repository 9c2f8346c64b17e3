package br.com.dorlato.mobypharma.data.model

/**
 * The app modules the tenant turned on (tenant setting "AppModules").
 */
class TenantSettingsAppModulesModel(var loyalty: Boolean = false, var chatbot: Boolean = false)
