/*
 * Static checks for CPF numbers, email addresses and CEP strings; isCPF is the only check that
 * works on the individual digits.
 */
package br.com.dorlato.mobypharma.core.utils

import android.util.Patterns

class Validator {
    companion object {
        fun isCPF(document: String): Boolean {
            if (document.isEmpty()) return false
            // Non-digits are dropped first, so formatted and bare numbers are checked the same
            // way.
            val noPointsDocument = document
                .filter { it.isDigit() }
                .map { Integer.parseInt(it.toString()) }

            if (noPointsDocument.size != 11) return false

            // Verificando se todos os números são iguais. Por exemplo 111.111.111-11
            for (i in 0..9) {
                // Compares the digits with a list of eleven copies of each digit from 0 to 9.
                if (noPointsDocument == mutableListOf<Int>().apply { for (j in 0..10) add(i) }) return false
            }

            // Verificando o 10º dígito
            var sum = 0
            for (i in 0..8) {
                sum += (i + 1) * noPointsDocument[i]
            }
            // Weights 1 to 9 apply to the first nine digits, and a remainder of 10 counts as 0.
            var verify1 = sum % 11
            verify1 = if (verify1 >= 10) { 0 } else { verify1 }

            // Verificando o 11º dígito
            sum = 0
            for (i in 0..8) {
                sum += i * noPointsDocument[i]
            }
            // Weights 0 to 8 apply to the first nine digits, plus verify1 weighted 9, and 10 again
            // maps to 0.
            var verify2 = (sum + (verify1 * 9)) % 11
            verify2 = if (verify2 >= 10) { 0 } else { verify2 }

            return noPointsDocument[9] == verify1 && noPointsDocument[10] == verify2
        }

        fun isEmail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun isCep(cep: String): Boolean {
            // Only the hyphen and the total length are checked, so "12345-678" passes and the
            // characters are not checked as digits.
            return cep.contains("-") && cep.length == 9
        }
    }
}
