/*
 * Builds request bodies for a remote pharmacy API. Each nested data class holds form input, and
 * its toMap copies that input into a new HashMap of string keys to string values. Most maps begin
 * with the tenant from Tenant.master, the channel value "2", or both. The rest of each map is the
 * input fields after some common conversions: non-digits are stripped from CPF and CEP, the phone
 * is split into DDD and number through StringUtil, and birth dates are reformatted through
 * DateUtil. No state is shared between calls apart from reading Tenant.master each time.
 */
package br.com.dorlato.mobypharma.data.remote.mobyPharma

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.round
import br.com.dorlato.mobypharma.data.model.Tenant
import java.util.UUID

object Request {

    /**
     * Sign-up body: identity, contact and password fields, plus tenant and channel keys.
     */
    data class SignUp(
        var userName: String,
        var email: String,
        var cpf: String,
        var phone: String,
        var password: String,
        var confirmPassword: String,
        var birthDate: String,
        var gender: Int
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["TenantId"] = Tenant.master
                this["CanalID"] = "2"
                this["UserName"] = userName
                this["Email"] = email
                // The regex drops every non-digit, so a masked CPF "123.456.789-09" is sent as
                // "12345678909".
                this["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
                // The same raw phone string feeds both StringUtil calls, so Telefone and DDD
                // always come from one input.
                this["Telefone"] = StringUtil().getPhoneWithoutDDD(phone, "")
                this["DDD"] = StringUtil().getDDDFromPhone(phone, "")
                this["Password"] = password
                this["ConfirmPassword"] = confirmPassword
                // The birth date is parsed with the DATE_BR pattern and written back with
                // "yyyy/MM/dd". How a string that doesn't fit the pattern is handled is left to
                // DateUtil.
                this["DataNascimento"] = DateUtil.formatDate(DateUtil.stringToCalendar(birthDate, DateUtil.Format.DATE_BR.string), "yyyy/MM/dd")
                this["Sexo"] = gender.toString()
            }
        }
    }

    /**
     * Profile edit body: it sends the name under "Nome" and carries no email or password fields.
     */
    data class Update(
        var userName: String,
        var cpf: String,
        var phone: String,
        var birthDate: String,
        var gender: Int
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["TenantId"] = Tenant.master
                this["CanalID"] = "2"
                this["Nome"] = userName
                this["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
                this["Telefone"] = StringUtil().getPhoneWithoutDDD(phone, "")
                this["DDD"] = StringUtil().getDDDFromPhone(phone, "")
                this["DataNascimento"] = DateUtil.formatDate(
                    DateUtil.stringToCalendar(
                        birthDate,
                        DateUtil.Format.DATE_BR.string
                    ), "yyyy/MM/dd"
                )
                this["Sexo"] = gender.toString()
            }
        }
    }

    /**
     * Has no TenantId key, and the passwords are sent as given, with no check here that the new
     * and confirm values match.
     */
    data class ChangePassword(
        var oldPassword: String,
        var newPassword: String,
        var confirmPassword: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["CanalID"] = "2"
                this["OldPassword"] = oldPassword
                this["NewPassword"] = newPassword
                this["ConfirmPassword"] = confirmPassword
            }
        }
    }

    /**
     * Same fields and conversions as SignUp, with the external provider's token and name in place
     * of the passwords.
     */
    data class ExternalSignUp(
        var userName: String,
        var email: String,
        var cpf: String,
        var phone: String,
        var birthDate: String,
        var gender: Int,
        var externalAccessToken: String,
        var provider: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["TenantId"] = Tenant.master
                this["CanalID"] = "2"
                this["UserName"] = userName
                this["Email"] = email
                this["ExternalAccessToken"] = externalAccessToken
                this["Provider"] = provider
                this["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
                this["Telefone"] = StringUtil().getPhoneWithoutDDD(phone, "")
                this["DDD"] = StringUtil().getDDDFromPhone(phone, "")
                this["DataNascimento"] = DateUtil.formatDate(DateUtil.stringToCalendar(birthDate, DateUtil.Format.DATE_BR.string), "yyyy/MM/dd")
                this["Sexo"] = gender.toString()
            }
        }
    }

    /**
     * The only tenant-bearing map without a channel key: it sends the tenant, token, provider and
     * digit-only CPF.
     */
    data class ExternalLogin(
        var externalAccessToken: String,
        var provider: String,
        var cpf: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["TenantId"] = Tenant.master
                this["ExternalAccessToken"] = externalAccessToken
                this["Provider"] = provider
                this["Cpf"] = cpf.replace("[^0-9]*".toRegex(), "")
            }
        }
    }

    data class AddressUpdate(
        var enderecoId: Int? = null,
        var tipo: Int,
        var logradouro: String,
        var cidade: String,
        var estado: String,
        var cep: String,
        var numero: String,
        var complemento: String,
        var bairro: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["CanalID"] = "2"
                this["Endereco"] = logradouro
                this["Cidade"] = cidade
                this["Estado"] = estado
                // Non-digits are stripped, so "01310-100" becomes "01310100".
                this["Cep"] = cep.replace("[^0-9]*".toRegex(), "")
                this["Numero"] = numero
                this["Complemento"] = complemento
                this["Bairro"] = bairro
                this["Tipo"] = tipo.toString()
                // EnderecoId is added only when the id is non-null, so a null id gives a map
                // without that key, while every other key is always present.
                enderecoId?.let { this["EnderecoId"] = it.toString() }
            }
        }
    }

    /**
     * Device registration body, with a fixed PlatformName of "google" and the token under
     * GoogleRegistrationId.
     */
    data class RegistrationForNotification(var uuid: String, var token: String) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["InstallationId"] = uuid
                this["PlatformName"] = "google"
                this["GoogleRegistrationId"] = token
            }
        }
    }

    data class OrderInsert(
        var pedidoId: UUID? = null,
        var tituloReceita: String,
        var enderecoId: Long?,
        var filialId: Int?,
        var observacoesAdicionais: String? = "",
        var anexos: ArrayList<String>? = null
    ) {
        fun toMap(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                this["CanalID"] = "2"
                // With a null pedidoId a fresh random UUID is made on each call, so two toMap
                // calls on the same instance send different PedidoId values unless pedidoId is set
                // first.
                this["PedidoId"] = if (pedidoId == null) UUID.randomUUID().toString() else pedidoId.toString()
                this["TituloReceita"] = tituloReceita
                // Null ids become empty strings, not missing keys, so EnderecoId and FilialId are
                // always present, unlike in AddressUpdate.
                this["EnderecoId"] = if (enderecoId == null) "" else enderecoId.toString()
                this["FilialId"] = if (filialId == null) "" else filialId.toString()
                // A null observation is sent as "", so this key is always present.
                this["ObservacoesAdicionais"] = if (observacoesAdicionais == null) "" else observacoesAdicionais!!
            }
        }
    }

    /**
     * Here PedidoId carries the integer order id from the API, not a UUID.
     */
    data class OrderRepeat(
        var orderApiID: Int
    ) {
        fun toMap(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                this["CanalId"] = "2"
                this["PedidoId"] = orderApiID.toString()
            }
        }
    }

    /**
     * Attachment body with no tenant or channel key, tied to its order through the UUID string.
     */
    data class OrderAttachment(
        var pedidoId: UUID,
        var conteudoTexto: String,
        var conteudoArquivo: String,
        var tipoAnexoId: Int
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["PedidoId"] = pedidoId.toString()
                this["ConteudoTexto"] = conteudoTexto
                this["ConteudoArquivo"] = conteudoArquivo
                this["TipoAnexoId"] = tipoAnexoId.toString()
            }
        }
    }

    /**
     * Posts a text message on an existing order, identified by its integer API id.
     */
    data class OrderMessage(
        var orderApiID: Int,
        var message: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["PedidoId"] = orderApiID.toString()
                this["CanalId"] = "2"
                this["Mensagem"] = message
            }
        }
    }

    /**
     * Card-token body for PagSeguro, with lowerCamelCase keys where the other maps use capitalised
     * ones.
     */
    data class CardTokenPagSeguro(
        var sessionID: String,
        var amount: Double,
        var cardNumber: String,
        var cardBrand: String,
        var cardExpirationMonth: String,
        var cardExpirationYear: String
    ) {
        fun toMap(): Map<String, String> {
            return HashMap<String, String>().apply {
                this["sessionId"] = sessionID
                // The amount passes through the project's round extension with argument 2, and the
                // String it returns is stored here.
                this["amount"] = amount.round(2)
                this["cardNumber"] = cardNumber
                this["cardBrand"] = cardBrand
                this["cardExpirationMonth"] = cardExpirationMonth
                this["cardExpirationYear"] = cardExpirationYear
            }
        }
    }
}
