/*
 * Holds one store of the tenant as the server describes it, with coordinates kept as text. Its
 * read-only properties rebuild display strings from the fields on each read and skip missing or
 * blank parts.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.Serializable
import java.util.Locale

/**
 * A store (branch) of the tenant, from the server. distancia is in kilometers.
 */
open class StoreModel(
        var apiid: Int? = null,
        var nome: String? = null,
        var cep: String? = null,
        var endereco: String? = null,
        var numero: String? = null,
        var bairro: String? = null,
        var cidade: String? = null,
        var estado: String? = null,
        var complemento: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var distancia: Double? = null,
        var tenantGroupId: String? = null,
        var tenantId: String? = null,
        var idTipoLoja: Int = 0
) : IModel, Serializable {

    /**
     * Uses the Brazilian locale, so 12.34 gives "12,3 km"; a null distancia gives "".
     */
    val distanciaString: String
        get() = distancia?.let { String.format(Locale("pt", "BR"), "%.1f km", it) } ?: ""

    /**
     * endereco "Rua A" with a blank numero gives "Rua A".
     */
    val enderecoNumero: String
        get() = listOfNotNull(endereco, numero).filter { it.isNotBlank() }.joinToString(", ")

    /**
     * "Campinas" and "SP" give "Campinas - SP".
     */
    val cidadeEstado: String
        get() = listOfNotNull(cidade, estado).filter { it.isNotBlank() }.joinToString(" - ")
}
