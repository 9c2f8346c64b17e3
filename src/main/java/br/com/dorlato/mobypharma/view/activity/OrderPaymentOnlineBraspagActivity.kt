package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.FrameLayout

import br.com.dorlato.mobypharma.R

/**
 * Braspag card and boleto screen. BraspagFormObserver sets the form up once the addresses are
 * loaded; the pay button charges the card and the boleto button generates the billet.
 */
class OrderPaymentOnlineBraspagActivity : OrderPaymentOnlineActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInitalComplete.observe(this, BraspagFormObserver(this))
        findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener(BraspagPayClickListener(this))
        findViewById<FrameLayout>(R.id.btnGerarBoleto).setOnClickListener(GerarBoletoListener(this))
    }
}
