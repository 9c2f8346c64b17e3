/*
 * Holds the Gson response models for the loyalty service. Gson maps each JSON key named in a
 * @SerializedName annotation onto the property that carries it. Most models also carry
 * CodigoResposta and MensagemErro, so callers can check the result code and error text next to the
 * payload.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nested classes do not inherit Serializable from this object. Only PointsList and Point declare
 * it, so only those two can go through Java serialization.
 */
object Response : Serializable {

    data class Token(
        @SerializedName("token") var token:String,
        @SerializedName("CodigoResposta") var codigoResposta:Int,
        @SerializedName("MensagemErro") var mensagemErro:String
    )

    data class Balance(
        @SerializedName("saldo") var saldo:Int,
        @SerializedName("CodigoResposta") var codigoResposta:Int,
        @SerializedName("MensagemErro") var mensagemErro:String
    )

    /**
     * The JSON keys stay as annotated even though the Kotlin names are in English. The voucher and
     * the error text are nullable here.
     */
    data class Voucher(
        @SerializedName("voucher") var voucher:String?,
        @SerializedName("CodigoResposta") var responseCode:Int,
        @SerializedName("MensagemErro") var errorMsg:String?
    )

    data class GiftsList(
        @SerializedName("produtos") var produtos:List<Gift>,
        @SerializedName("CodigoResposta") var codigoResposta:Int,
        @SerializedName("MensagemErro") var mensagemErro:String
    )

    /**
     * Only nome has no default, so the class has no no-argument constructor. Gson then fills the
     * fields without running the constructor, so these defaults hold only when a Gift is built in
     * Kotlin code.
     */
    data class Gift(
        @SerializedName("nome") var nome:String,
        @SerializedName("descricao") var descricao:String? = "",
        @SerializedName("foto") var foto:String? = null,
        @SerializedName("identificador") var identificador:String? = null,
        @SerializedName("pontos") var pontos:Double? = 0.0,
        @SerializedName("qtd_resgatados") var qtd_resgatados:Int? = 0,
        @SerializedName("qtd_estoque") var qtd_estoque:Int? = 0
    )

    data class PointsList(
        @SerializedName("saldo") var saldo: Int,
        @SerializedName("extrato") var extrato: List<Point>,
        @SerializedName("CodigoResposta") var codigoResposta: Int,
        @SerializedName("MensagemErro") var mensagemErro: String
    ) : Serializable

    /**
     * Each statement entry records a credit or a debit, with the prize and voucher details for
     * redemptions.
     */
    data class Point(
        @SerializedName("credito") var credito: Int,
        @SerializedName("debito") var debito: Int,
        @SerializedName("premio_nome") var premio_nome: String,
        @SerializedName("premio_identificador") var premio_identificador: String,
        @SerializedName("voucher") var voucher: String,
        @SerializedName("voucher_resgatado") var voucher_resgatado: Boolean,
        @SerializedName("data_pontuacao") var data_pontuacao: String,
        @SerializedName("data_expiracao") var data_expiracao: String,
        @SerializedName("verificador") var verificador: String,
        @SerializedName("tipo_compra") var tipo_compra: String,
        @SerializedName("loja") var loja: String,
        @SerializedName("tipo_pontuacao") var tipo_pontuacao: Int
    ) : Serializable

}
