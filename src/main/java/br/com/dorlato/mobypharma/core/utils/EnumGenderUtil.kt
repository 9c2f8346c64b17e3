/*
 * Gives gender pickers a list of maps, each pairing a localized label with the numeric id for that
 * gender, keyed by the strings in GenderKeys.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

class EnumGenderUtil {

    /** Gender ids sent to the server as "Sexo". */
    enum class GenderId(val genderId: Int) { male(1), female(2) }

    enum class GenderKeys(val genderKey: String) { label("label"), genderId("genderId") }

    companion object {
        /**
         * Built anew on each call, male first, then female; the values are typed Any, so a reader
         * must cast the id back to Int.
         */
        fun getList(): List<Map<String, Any>> = listOf(
                mapOf(GenderKeys.label.genderKey to App.stringUtil.getString(R.string.label_gender_male),
                        GenderKeys.genderId.genderKey to GenderId.male.genderId),
                mapOf(GenderKeys.label.genderKey to App.stringUtil.getString(R.string.label_gender_female),
                        GenderKeys.genderId.genderKey to GenderId.female.genderId))
    }
}
