package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

/**
 * Row of the social table: one contact or social link of the tenant, keyed by nome.
 */
class SocialModel(
        var nome: String,
        var valor: String? = null,
        var type: String? = null,
        var description: String? = null,
        var icon: String? = null
) : IModel, Serializable
