/*
 * Defines the data classes that the API's JSON replies are parsed into, all nested in one object
 * so call sites name them Response.X. Many replies carry a success flag and an errors list. List
 * replies wrap their items in a data field, while OrderDetail and Institutional hold their fields
 * directly. No class has behaviour beyond what a data class generates.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

/**
 * Replies of the remote API. Api reads the JSON with PascalCase keys, so field "pedidoId" comes
 * from "PedidoId". Gson fills the fields without running the constructors, so a key the server
 * leaves out gives null, even for a non-null type.
 */
object Response {

    /**
     * The shared reply of many Api calls, such as resetPassword, saveMensagem and
     * saveOrderAttachment.
     */
    data class Simple(val success: Boolean, val errors: List<String>)

    /** Same as Simple, as the Mobypay payment answers it (in Portuguese). */
    data class SimplePT(val sucesso: Boolean, val erros: List<String>?)

    /** error is set when the credentials were refused; the tokens are empty then. */
    data class SignIn(val accessToken: String, val refreshToken: String, val clientId: Int, val error: String?)

    /**
     * Has the same shape as Simple but is its own type, bound to signUp.
     */
    data class SignUp(val success: Boolean, val errors: List<String>)

    /** errorCode 158 or 171: no account is linked to the external login yet. */
    data class ExternalLogin(
        val success: Boolean,
        val accessToken: String,
        val refreshToken: String,
        val clientId: Int,
        val clientMasterId: String?,
        val errorCode: Int
    )

    /** birthday in DateUtil.Format.DATE_BR. */
    data class ClienteDetalhes(
        val success: Boolean,
        val name: String,
        val email: String,
        val ddd: String?,
        val phone: String?,
        val cpf: String?,
        val birthday: String?,
        val gender: Int?,
        val idClienteMaster: Int?
    )

    /**
     * The zone is nested under the key CurrentZone as its own object.
     */
    data class CurrentZone(val tenantId: String?, val currentZone: Zone)

    /**
     * storeType is text, the same type as the StoreType query of getLojas.
     */
    data class Zone(val addressId: String, val storeType: String, val name: String)

    /**
     * The addresses come in the Data array.
     */
    data class AddressList(val success: Boolean, val data: List<AddressObject>, val errors: List<String>?)

    data class AddressObject(
        val enderecoId: Int?,
        val CEP: String?,
        val endereco: String?,
        val numero: String?,
        val bairro: String?,
        val cidade: String?,
        val estado: String?,
        val complemento: String?
    )

    /**
     * enderecoId is the id of the saved address; both it and success are nullable.
     */
    data class AddressUpdate(val success: Boolean?, val enderecoId: Int?, val errors: List<String>)

    /**
     * Both fields are nullable, so data has to be checked before it is read.
     */
    data class AddressByCepResponse(val success: Boolean?, val data: AddressByCepObject?)

    data class AddressByCepObject(val CEP: String?, val endereco: String?, val bairro: String?, val cidade: String?, val estado: String?)

    /**
     * Each Headquarter groups its branches in filialList.
     */
    data class HeadquarterList(val success: Boolean, val data: List<Headquarter>)

    data class Headquarter(val descricao: String?, val descricaoFiliais: String?, val filialList: List<Filial>)

    /**
     * The coordinates come as text, as in StoreModel, while distancia is a number.
     */
    data class Filial(
        val enderecoId: Int,
        val nomeEndereco: String?,
        val cep: String?,
        val endereco: String?,
        val numero: String?,
        val bairro: String?,
        val cidade: String?,
        val estado: String?,
        val complemento: String?,
        val latitude: String?,
        val longitude: String?,
        val distancia: Double?
    )

    data class CitiesList(val data: List<City>)

    /**
     * tenantMatriz and uf are non-null types, but only municipio is declared nullable.
     */
    data class City(val municipio: String?, val tenantMatriz: String, val uf: String)

    data class StoreZoneList(val data: List<ZoneStore>)

    /**
     * addressId is a String here, while Filial.enderecoId is an Int.
     */
    data class ZoneStore(
        val addressId: String,
        val name: String?,
        val zipCode: String?,
        val address: String?,
        val addressNumber: String?,
        val neighborhood: String?,
        val city: String?,
        val distance: Double?,
        val tenantGroupId: String?,
        val tenantId: String?
    )

    data class NewsList(val success: Boolean, val data: List<News>)

    /**
     * publishDate is text, like the LastPublishDate that getBadgeNews sends.
     */
    data class News(val title: String, val htmlContent: String, val urlPicture: String, val publishDate: String, val externalLink: String)

    data class NewsBadge(val success: Boolean, val count: Int)

    data class OrderList(val success: Boolean, val data: List<OrderObject>, val errors: List<String>?)

    /**
     * Statuses, payment types and counts are Ints; the money values are nullable Doubles.
     */
    data class OrderObject(
        val pedidoId: Int?,
        val numeroPedido: Int,
        val tituloPedido: String,
        val statusPedidoId: Int,
        val statusPedidoDescricao: String?,
        val statusMensagensPedidoId: Int,
        val statusPedidoPago: Int,
        val precoTotal: Double?,
        val dataCriacao: String,
        val porcentagemAdcional: Double?,
        val valorAdicional: Double?,
        val porcentagemDesconto: Double?,
        val valorDesconto: Double?,
        val tipoLiberacaoPagamento: Int,
        val tipoRetiradaPedido: Int,
        val novasMensagensCount: Int,
        val lojaVirtualPedidoId: Int?,
        val canalId: Int?,
        val filialId: Int?,
        val flagLido: Boolean?
    )

    /** The detail is at the top level of the reply, not under Data. */
    data class OrderDetail(
        val success: Boolean,
        val pedidoId: Int?,
        val tituloPedido: String,
        val observacoesAdicionais: String?,
        val canalId: Int?,
        val numeroPedido: Int,
        val dataCriacao: String,
        val statusPedidoId: Int,
        val statusPedidoDescricao: String?,
        val precoTotal: Double?,
        val valorItens: Double?,
        val valorAdicional: Double?,
        val valorTotal: Double?,
        val valorDesconto: Double?,
        val tipoEnderecoID: Int?,
        val endereco: String?,
        val cidade: String?,
        val estado: String?,
        val cep: String?,
        val numero: String?,
        val bairro: String?,
        val complemento: String?,
        val tipoLiberacaoPagamento: Int,
        val statusPedidoPago: Int,
        val tipoRetiradaPedido: Int,
        val formaPagamentoID: Int?,
        val valorPagamento: Double?,
        val statusMensagensPedidoId: Int,
        val ultimaMensagem: String?,
        val itens: List<OrderItem>?
    )

    /**
     * Under UPPER_CAMEL_CASE the field apiID reads the key "ApiID".
     */
    data class OrderItem(val apiID: Int, val descricao: String?, val precoUnitario: Double?, val precoTotal: Double?, val quantidade: Int)

    data class OrderMessageList(val success: Boolean, val data: List<OrderMessage>)

    /**
     * statusMensagemId and canalId may be null; the text is in mensagem.
     */
    data class OrderMessage(val id: Int, val canalId: Int?, val dataCriacao: String, val mensagem: String, val statusMensagemId: Int?)

    data class OrderInsert(val success: Boolean, val pedidoId: Int?, val errors: List<String>)

    /** boletoResult is only in the reply to a boleto. */
    data class FormaPagamento(val success: Boolean, val errors: List<String>?, val boletoResult: BoletoResult)

    /**
     * This is the boleto's bar code number and the URL of the boleto document.
     */
    data class BoletoResult(val barCodeNumber: String, val boletoUrl: String)

    /** value is the setting as the tenant stored it, mostly JSON text. */
    data class TenantSettingsForKey(val success: Boolean, val value: String?, val errors: List<String>?)

    /**
     * provedor names the payment provider as text, or is null.
     */
    data class ProvedorPagamento(val success: Boolean, val provedor: String?)

    data class PagSeguroSessionID(val id: String, val senderHash: String?)

    /**
     * Two HTML texts are given, plus updatedAt as text.
     */
    data class PrivacyTerm(val updatedAt: String?, val privacyTermHtml: String?, val privacyTermLgpdHtml: String?)

    /**
     * institutional is nullable, so a reply without it parses to null.
     */
    data class InstitutionalResponse(val institutional: Institutional?)

    /** stores is JSON text with a "Lojas" array (ContactMap.stringToContactMapList). */
    data class Institutional(
        val version: Int,
        val facebookId: String?,
        val twitter: String?,
        val website: String?,
        val googlePlus: String?,
        val youtube: String?,
        val whatsapp: String?,
        val sobre: String?,
        val stores: String
    )
}
