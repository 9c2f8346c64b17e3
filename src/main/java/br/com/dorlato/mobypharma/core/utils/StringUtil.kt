/*
 * Formats and cleans text for display: resource-string templates, digit-only extraction, masks for
 * phone, CPF, CNPJ and CEP, splitting a phone into area code and number, distance labels and
 * accent removal. The masking methods strip non-digits and pass a '#' pattern to the private
 * toMask. toMask fills each '#' with the next digit and copies every other mask character as it
 * is. The resource lookups go through the optional Application, so they need an instance built
 * with one.
 */
package br.com.dorlato.mobypharma.core.utils

import android.app.Application
import android.content.res.Resources
import android.os.Build
import android.util.Log

import androidx.annotation.StringRes

import br.com.dorlato.mobypharma.R

import java.text.DecimalFormat
import java.text.Normalizer
import java.util.regex.Pattern

class StringUtil(private val application: Application? = null) {

    /**
     * The !! throws if the instance was created without an Application; second fills the
     * template's first format specifier.
     */
    fun format(@StringRes first: Int, second: String): String =
        String.format(application!!.getString(first), second)

    fun format(@StringRes first: Int, @StringRes second: Int): String =
        String.format(application!!.getString(first), application.getString(second))

    fun getString(@StringRes item: Int):String{
        return application!!.getString(item)
    }

    /**
     * From API 23 the theme-aware getColor overload is used; older versions fall back to the
     * overload without a theme.
     */
    fun getResourceColor(color: Int, resources: Resources, theme: Resources.Theme): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(color, theme)
        }
        return resources.getColor(color)
    }

    fun onlyNumbers(string: String?, defaultReturn: String = ""): String {
        return if (!string.isNullOrEmpty()) {
            "[^0-9]*"
                .toRegex()
                .replace(string, "")
        } else {
            defaultReturn
        }
    }

    fun toPhone(string: String?): String? {
        if (!string.isNullOrEmpty()) {
            val s = "[^0-9]*"
                .toRegex()
                .replace(string, "")
            // The mask follows the cleaned digit count, e.g. "11987654321" has 11 digits and
            // becomes "(11) 98765-4321". Any count other than 9, 10 or 11 gets the eight-digit
            // mask, so extra digits are dropped.
            val mask = when {
                s.length == 9 -> "#####-####"
                s.length == 10 -> "(##) ####-####"
                s.length == 11 -> "(##) #####-####"
                else -> "####-####"
            }
            return toMask(mask, string)
        }
        return string
    }

    fun toCPF(string: String?): String {
        return toMask("###.###.###-##", string)
    }

    fun toCNPJ(string: String?): String {
        return toMask("##.###.###/####-##", string)
    }

    fun toCEP(string: String?): String {
        return toMask("#####-###", onlyNumbers(string))
    }

    fun getPhoneWithoutDDD(string: String?, defaultReturn: String = ""): String {
        if (!string.isNullOrEmpty()) {
            val str = "[^0-9]*"
                .toRegex()
                .replace(string, "")
            // Ten or more digits are taken to start with a two-digit area code, e.g. "1198765432"
            // yields "98765432"; shorter input is returned whole.
            val phone = if (str.length >= 10) str.takeLast(str.length - 2) else str.takeLast(str.length)
            return phone.ifEmpty { defaultReturn }
        }
        return defaultReturn
    }

    fun getDDDFromPhone(string: String?, defaultReturn: String = ""): String {
        if (!string.isNullOrEmpty()) {
            val str = "[^0-9]*"
                .toRegex()
                .replace(string, "")
            // This uses the same ten-digit threshold as getPhoneWithoutDDD, so the two methods
            // split one number at the same point.
            val ddd = if (str.length >= 10) str.take(2) else ""
            return ddd.ifEmpty { defaultReturn }
        }
        return defaultReturn
    }

    private fun toMask(mask: String, phone: String?): String {
        if (phone.isNullOrEmpty()) return ""
        return try {
            var maskReturn = ""
            val text = "[^0-9]*".toRegex().replace(phone, "")
            var index = 0
            // Digits beyond the mask's '#' count are ignored, so the mask sets the maximum output
            // length.
            mask.toCharArray().forEach { nextChar ->
                if (nextChar == '#') {
                    // Reading past the last digit throws, e.g. "12345" with the CPF mask stops at
                    // "123.45".
                    try {
                        maskReturn += text[index]
                        index++
                    } catch (ex: Exception) {
                        // Fewer digits than the mask expects: return what has been formatted so far
                        return maskReturn
                    }
                } else {
                    maskReturn += nextChar
                }
            }
            maskReturn
        } catch (ex: Exception) {
            // Any other failure is logged, and the raw input is returned unchanged.
            Log.d("FormatStringUtil Error", ex.message.toString())
            phone
        }
    }

    fun metersToString(resources: Resources, meters: Float): String {
        // Values below 980 are shown in metres. From 980 up the value is divided by 1000, so 1500
        // is formatted as 1.5 with the format_price pattern and gets a km suffix.
        if (meters < 980) {
            return "${(DecimalFormat(resources.getString(R.string.format_price)).format(meters))} m"
        } else {
            return "${(DecimalFormat(resources.getString(R.string.format_price)).format(meters / 1000))} km"
        }
    }

    fun stripAccents(str: String): String {
        // NFD splits an accented letter into its base letter plus combining marks, and the pattern
        // deletes those marks, so "é" becomes "e".
        return Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            .matcher(Normalizer.normalize(str, Normalizer.Form.NFD))
            .replaceAll("")
    }
}
