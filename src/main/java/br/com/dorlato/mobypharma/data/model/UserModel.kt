/*
 * Holds mutable user profile and sign-up fields; every text field defaults to an empty string, and
 * only gender, an Int, may be null.
 */
package br.com.dorlato.mobypharma.data.model

class UserModel(
        var name: String = "",
        var email: String = "",
        var phone: String = "",
        var cpf: String = "",
        var birthday: String = "",
        var gender: Int? = null,
        var picture: String = "",
        var pwd: String = "",
        var confirmPwd: String = "") {

}
