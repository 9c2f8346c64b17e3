/*
 * Builds JSON request bodies for the loyalty endpoints. Each data class copies its fields into an
 * org.json JSONObject in toMap, then wraps the serialized text as a UTF-8 application/json
 * RequestBody.
 */
package br.com.dorlato.mobypharma.data.remote.fidelimax

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

object Request {

    data class GetToken(var login: String?, var password: String?) {
        @Throws(JSONException::class)
        fun toMap(): RequestBody {
            val params = JSONObject()
            // JSONObject.put with a null value removes the key, so a null field is left out
            // entirely; for example, GetToken(null, "x") gives {"senha":"x"}.
            params.put("login", this.login)
            params.put("senha", this.password)

            // The charset in the media type makes RequestBody.create encode the JSON text as
            // UTF-8.
            return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
            );
        }
    }

    data class GetBalance(var cpf: String?) {
        fun toMap(): RequestBody {
            val params = JSONObject()
            // As in GetToken, a null cpf serializes to the empty object {}.
            params.put("cpf", this.cpf)

            return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
            );
        }
    }

    data class GetPoints(var cpf: String?) {
        fun toMap(): RequestBody {
            val params = JSONObject()
            params.put("cpf", this.cpf)

            return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
            );
        }
    }

    /**
     * Unlike the other requests, both fields are non-null, so both keys are always present in the
     * body.
     */
    data class Buy(var cpf: String, var productId: String) {
        fun toMap(): RequestBody {
            val params = JSONObject()
            params.put("cpf", this.cpf)
            params.put("premio_identificador", this.productId)

            return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
            );
        }
    }
}
