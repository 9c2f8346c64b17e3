package br.com.dorlato.mobypharma.core.utils

object LuhnUtil {

    /** Luhn checksum of a card number: from the right, every second digit is doubled. */
    fun Check(number: String): Boolean {
        if (number.isEmpty() || number.any { !it.isDigit() }) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }
}
