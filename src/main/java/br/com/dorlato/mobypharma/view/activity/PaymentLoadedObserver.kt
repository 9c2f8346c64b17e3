package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

/**
 * Runs once the payment screen's addresses are loaded: a boleto starts with no billing address
 * chosen, and loadInitalComplete lets the provider's form set itself up.
 */
open class PaymentLoadedObserver(val outer: AddressSyncObserver) : Observer<Boolean> {

    override fun onChanged(complete: Boolean) {
        when (outer.outer!!.extraObjetoPagamento.getString("FormaPagamentoCodigo").toLowerCase()) {
            "boleto" -> {
                outer.outer!!.selectAddress(-1)
            }
        }
        outer.outer!!.loadInitalComplete.value = true
    }
}
