/*
 * Converts addresses between the server's response and request shapes and AddressModel: a received
 * address object becomes a model, and a model becomes the body of an address update request.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

object AddressMap {
    /**
     * enderecoId becomes the model's apiid and every other field is copied one to one; tipo is not
     * set here, so the model keeps whatever AddressModel() starts with.
     */
    fun ResponseAddressObjectToAddressModel(data: Response.AddressObject): AddressModel {
        return AddressModel().apply {
            apiid = data.enderecoId
            cep = data.CEP
            endereco = data.endereco
            numero = data.numero
            bairro = data.bairro
            cidade = data.cidade
            estado = data.estado
            complemento = data.complemento
        }
    }

    /**
     * A null field reaches the request as an empty text. apiid and tipo pass through unchanged.
     */
    fun AddressModelToRequestAdressUpdate(data: AddressModel): Request.AddressUpdate {
        // The request's logradouro is filled from the model's endereco field.
        return Request.AddressUpdate(
            enderecoId=data.apiid,
            tipo = data.tipo,
            logradouro=data.endereco ?: "",
            cidade=data.cidade ?: "",
            estado = data.estado ?: "",
            cep=data.cep ?: "",
            numero=data.numero ?: "",
            complemento=data.complemento ?: "",
            bairro=data.bairro ?: ""
        )
    }
}
