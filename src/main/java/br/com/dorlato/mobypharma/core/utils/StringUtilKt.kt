/*
 * Kotlin extensions for HTML text, dot-path lookups in org.json objects and rounding a decimal to
 * a string, plus plain-function wrappers. getStringByDotString resolves the parent path through
 * getJSONByDotString, then reads the last segment as a string key.
 */
package br.com.dorlato.mobypharma.core.utils

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import org.json.JSONObject

fun String.fromHtml(): Spanned {
    // API 24 and later need a mode flag, and legacy mode is passed here.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

fun JSONObject.getJSONByDotString(string: String): JSONObject? {
    var jsonReturn: JSONObject? = this
    var notFound = false
    // Walks one segment per level, e.g. "a.b" returns the object under a, then under b. After the
    // first missing key the remaining segments are skipped and null is returned.
    string.split(".").forEach {
        if (!notFound) {
            if (jsonReturn!!.has(it)) {
                jsonReturn = jsonReturn!!.getJSONObject(it)
            } else {
                notFound = true
            }
        }
    }

    return if (notFound) {
        null
    } else {
        jsonReturn
    }
}

fun JSONObject.getStringByDotString(string: String): String? {
    // For "a.b.c" the parent path "a.b" is resolved and "c" is read from it. A missing key or a
    // step that is not an object throws, and that becomes null.
    return try {
        (if (string.contains(".")) getJSONByDotString(string.removeSuffix(".${string.split(".").last()}")) else this)?.getString(string.split(".").last())
    } catch (ex: Exception) {
        Log.d("getJSONByDotString ", ex.message.toString())
        null
    }
}

fun Double.round(casasDecimais: Int): String {
    val dfs = DecimalFormatSymbols.getInstance()
    // The separator is forced to '.' so the result does not follow the device locale.
    dfs.decimalSeparator = '.'

    var mascara = ""
    // One '0' per decimal place makes those places mandatory, e.g. 2 gives "#.00" and 3.14159
    // formats as "3.14".
    for (i in 1..casasDecimais) {
        mascara += "0"
    }

    val df = DecimalFormat("#.$mascara", dfs)

    return df.format(this)
}

// The same functions called in plain form, e.g. round(amount, 2); the JVM names keep them apart.
@JvmName("fromHtmlOf") fun fromHtml(string: String) = string.fromHtml()
@JvmName("getJSONByDotStringOf") fun getJSONByDotString(json: JSONObject, string: String) = json.getJSONByDotString(string)
@JvmName("getStringByDotStringOf") fun getStringByDotString(json: JSONObject, string: String) = json.getStringByDotString(string)
@JvmName("roundOf") fun round(number: Double, casasDecimais: Int) = number.round(casasDecimais)
