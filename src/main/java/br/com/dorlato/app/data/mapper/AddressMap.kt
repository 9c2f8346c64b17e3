package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

object AddressMap {
    /**
     * Only the address fields are copied; tipo is left at the AddressModel default.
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
     * Kotlin's toString on a null field yields the text "null", so an empty field reaches the
     * request as that text. apiid and tipo pass through unchanged.
     */
    fun AddressModelToRequestAdressUpdate(data: AddressModel): Request.AddressUpdate {
        return Request.AddressUpdate(
            enderecoId=data.apiid,
            tipo = data.tipo,
            logradouro=data.endereco.toString(),
            cidade=data.cidade.toString(),
            estado = data.estado.toString(),
            cep=data.cep.toString(),
            numero=data.numero.toString(),
            complemento=data.complemento.toString(),
            bairro=data.bairro.toString()
        )
    }
}
