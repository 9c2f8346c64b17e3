/*
 * Keeps the user's profile, session tokens, feature flags, selected zone and store, privacy-term
 * state and two JSON objects in a private preferences file named UserPrefs. Each property reads
 * its key on every get and writes it with apply on every set. Nothing is cached in this class, and
 * writes reach disk asynchronously while later reads already see them. Unset keys fall back by
 * type: an empty string for most strings, null for the zone and privacy-term strings, 0 for
 * numbers, and false for flags except firstRun, which starts true.
 */
package br.com.dorlato.mobypharma.data.local

import android.content.Context
import android.content.SharedPreferences

import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil

import org.json.JSONObject

class UserPrefs(context: Context) {
    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private var sharedPreferences: SharedPreferences = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)

    /**
     * For the non-null String properties, the !! holds because the default is an empty string and
     * the setter accepts only non-null values, so an unset key reads as "".
     */
    var name: String
        get() = sharedPreferences.getString("name", "")!!
        set(value) {
            sharedPreferences.edit().putString("name", value).apply()
        }

    var email: String
        get() = sharedPreferences.getString("email", "")!!
        set(value) {
            sharedPreferences.edit().putString("email", value).apply()
        }

    var cpf: String
        get() = sharedPreferences.getString("cpf", "")!!
        set(value) {
            sharedPreferences.edit().putString("cpf", value).apply()
        }

    var phone: String
        get() = sharedPreferences.getString("phone", "")!!
        set(value) {
            sharedPreferences.edit().putString("phone", value).apply()
        }

    /**
     * An unset gender reads as the male id from EnumGenderUtil, so a stored male and a value that
     * was never set look the same.
     */
    var gender: Int
        get() = sharedPreferences.getInt("gender", EnumGenderUtil.GenderId.male.genderId)
        set(value) {
            sharedPreferences.edit().putInt("gender", value).apply()
        }

    var birthday: String
        get() = sharedPreferences.getString("birthday", "")!!
        set(value) {
            sharedPreferences.edit().putString("birthday", value).apply()
        }

    var picture: String
        get() = sharedPreferences.getString("picture", "")!!
        set(value) {
            sharedPreferences.edit().putString("picture", value).apply()
        }

    /**
     * Keys here use snake_case, but the zone entries below use camelCase. Changing any key string
     * leaves the values already saved under the old key unreachable.
     */
    var accessToken: String
        get() = sharedPreferences.getString("access_token", "")!!
        set(value) {
            sharedPreferences.edit().putString("access_token", value).apply()
        }

    var refreshToken: String
        get() = sharedPreferences.getString("refresh_token", "")!!
        set(value) {
            sharedPreferences.edit().putString("refresh_token", value).apply()
        }

    /**
     * An unset client id reads as 0, which cannot be told apart from a stored 0.
     */
    var clientId: Int
        get() = sharedPreferences.getInt("client_id", 0)
        set(value) {
            sharedPreferences.edit().putInt("client_id", value).apply()
        }

    var loginSkipped: Boolean
        get() = sharedPreferences.getBoolean("login_skipped", false)
        set(value) {
            sharedPreferences.edit().putBoolean("login_skipped", value).apply()
        }

    var logged: Boolean
        get() = sharedPreferences.getBoolean("logged", false)
        set(value) {
            sharedPreferences.edit().putBoolean("logged", value).apply()
        }

    var firebaseMessagingToken: String
        get() = sharedPreferences.getString("firebase_messaging_token", "")!!
        set(value) {
            sharedPreferences.edit().putString("firebase_messaging_token", value).apply()
        }

    var tourOrderViewed: Boolean
        get() = sharedPreferences.getBoolean("tour_order_viewed", false)
        set(value) {
            sharedPreferences.edit().putBoolean("tour_order_viewed", value).apply()
        }

    var newsLastPublishDate: String
        get() = sharedPreferences.getString("news_last_publish_date", "")!!
        set(value) {
            sharedPreferences.edit().putString("news_last_publish_date", value).apply()
        }

    var loyalty: Boolean
        get() = sharedPreferences.getBoolean("loyalty_enabled", false)
        set(value) {
            sharedPreferences.edit().putBoolean("loyalty_enabled", value).apply()
        }

    var loyaltyToken: String
        get() = sharedPreferences.getString("loyalty_token", "")!!
        set(value) {
            sharedPreferences.edit().putString("loyalty_token", value).apply()
        }

    /**
     * The expiry defaults to 0, so an unset value compares as earlier than any positive stored
     * value.
     */
    var loyaltyExpiredAt: Long
        get() = sharedPreferences.getLong("loyalty_token_expired_at", 0)
        set(value) {
            sharedPreferences.edit().putLong("loyalty_token_expired_at", value).apply()
        }

    var chatBot: Boolean
        get() = sharedPreferences.getBoolean("chatbot_enabled", false)
        set(value) {
            sharedPreferences.edit().putBoolean("chatbot_enabled", value).apply()
        }

    var dadosPagamentoCartaoCredito: JSONObject?
        get() {
            val str = sharedPreferences.getString("dados_pagamento_cartao_credito", "")
            // A missing key (the empty default) and a stored empty string both give null.
            return if (str == "") {
                null
            } else {
                // Text that does not parse as a JSON object, such as a stored "null" or a JSON
                // array, is caught and also returns null, so callers get either a parsed object or
                // null.
                try {
                    JSONObject(str)
                } catch (e: Exception) {
                    null
                }
            }
        }
        set(value) {
            // toString writes a null value as the text "null", which the getter then rejects, so
            // storing null still reads back as null.
            sharedPreferences.edit().putString("dados_pagamento_cartao_credito", value.toString())
                .apply()
        }

    var institutionalVersion: Int
        get() = sharedPreferences.getInt("institutional_version", 0)
        set(value) {
            sharedPreferences.edit().putInt("institutional_version", value).apply()
        }

    var zoneTenantSelected: String?
        get() = sharedPreferences.getString("zoneTenantSelected", null)
        set(value) {
            // For these nullable strings, passing null to putString removes the key, so the getter
            // returns its null default again.
            sharedPreferences.edit().putString("zoneTenantSelected", value).apply()
        }

    var zoneCityNameSelected: String?
        get() = sharedPreferences.getString("zoneCityNameSelected", null)
        set(value) {
            sharedPreferences.edit().putString("zoneCityNameSelected", value).apply()
        }

    var zoneCityUFSelected: String?
        get() = sharedPreferences.getString("zoneCityUFSelected", null)
        set(value) {
            sharedPreferences.edit().putString("zoneCityUFSelected", value).apply()
        }

    var zoneNameSelected: String?
        get() = sharedPreferences.getString("zoneNameSelected", null)
        set(value) {
            sharedPreferences.edit().putString("zoneNameSelected", value).apply()
        }

    var zoneStoreTypeSelected: String?
        get() = sharedPreferences.getString("zoneStoreTypeSelected", null)
        set(value) {
            sharedPreferences.edit().putString("zoneStoreTypeSelected", value).apply()
        }

    var zoneStoreIdSelected: String?
        get() = sharedPreferences.getString("zoneStoreIdSelected", null)
        set(value) {
            sharedPreferences.edit().putString("zoneStoreIdSelected", value).apply()
        }

    var firstRun: Boolean
        get() = sharedPreferences.getBoolean("firstRun", true)
        set(value) {
            sharedPreferences.edit().putBoolean("firstRun", value).apply()
        }

    var updatedFrom4: Boolean
        get() = sharedPreferences.getBoolean("updatedFrom4", false)
        set(value) {
            sharedPreferences.edit().putBoolean("updatedFrom4", value).apply()
        }

    var zoneClientMasterId: String?
        get() = sharedPreferences.getString("zoneClientMasterId", null)
        set(value) {
            sharedPreferences.edit().putString("zoneClientMasterId", value).apply()
        }

    var lockers: JSONObject?
        get() {
            // lockers follows the same rules as the card payment data: missing, empty or
            // unparsable text reads as null, and setting null stores "null".
            val str = sharedPreferences.getString("lockers", "")
            return if (str == "") {
                null
            } else {
                try {
                    JSONObject(str)
                } catch (e: Exception) {
                    null
                }
            }
        }
        set(value) {
            sharedPreferences.edit().putString("lockers", value.toString())
                .apply()
        }

    var openCount: Int
        get() = sharedPreferences.getInt("open_count", 0)
        set(value) {
            sharedPreferences.edit().putInt("open_count", value).apply()
        }

    /**
     * The privacy-term strings default to null rather than "", so an unset term can be told apart
     * from a stored empty string.
     */
    var privacyTermHTML: String?
        get() = sharedPreferences.getString("privacy_term_html", null)
        set(value) {
            sharedPreferences.edit().putString("privacy_term_html", value).apply()
        }

    var privacyTermDate: String?
        get() = sharedPreferences.getString("privacy_term_date", null)
        set(value) {
            sharedPreferences.edit().putString("privacy_term_date", value).apply()
        }

    /**
     * Acceptance is stored apart from the term text and date, so updating privacyTermHTML or
     * privacyTermDate leaves this flag unchanged.
     */
    var privacyTermAccepted: Boolean
        get() = sharedPreferences.getBoolean("privacy_term_accepted", false)
        set(value) {
            sharedPreferences.edit().putBoolean("privacy_term_accepted", value).apply()
        }

    var privacyTermLgpdHTML: String?
        get() = sharedPreferences.getString("privacy_term_lgpd_html", null)
        set(value) {
            sharedPreferences.edit().putString("privacy_term_lgpd_html", value).apply()
        }
}
