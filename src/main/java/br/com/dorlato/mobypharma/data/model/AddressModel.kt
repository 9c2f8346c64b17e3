package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

/**
 * Row of the address table. apiid is null until the server has the address, sync is true
 * once the local row matches the server.
 */
class AddressModel(
        var id: Long = 0,
        var apiid: Int? = null,
        var cep: String? = null,
        var endereco: String? = null,
        var numero: String? = null,
        var bairro: String? = null,
        var cidade: String? = null,
        var estado: String? = null,
        var complemento: String? = null,
        var tipo: Int = 0,
        var sync: Boolean = false
) : IModel, Serializable {

    val enderecoNumero: String
        get() = listOfNotNull(endereco, numero).filter { it.isNotBlank() }.joinToString(", ")

    val bairroCEP: String
        get() = listOfNotNull(bairro, cep).filter { it.isNotBlank() }.joinToString(" - ")

    val cidadeEstado: String
        get() = listOfNotNull(cidade, estado).filter { it.isNotBlank() }.joinToString(" - ")
}
