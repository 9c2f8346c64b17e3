package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

open class PaymentLoadedObserver(val outer: AddressListObserver) : Observer<Boolean> {

    override fun onChanged(complete: Boolean) {
        when (outer.outer.outer.outer.extraObjetoPagamento.getString("FormaPagamentoCodigo").toLowerCase()) {
            "boleto" -> {
                outer.outer.outer.outer.selectAddress(-1)
            }
        }
        outer.outer.outer.outer.loadInitalComplete.value = true
    }
}
