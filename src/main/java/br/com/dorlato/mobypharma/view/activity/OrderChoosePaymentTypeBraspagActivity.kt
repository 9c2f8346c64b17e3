package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

import androidx.lifecycle.Observer

/**
 * Payment methods of an order paid through Braspag: both lists come from the order's options on
 * the server.
 */
class OrderChoosePaymentTypeBraspagActivity : OrderChoosePaymentTypeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lists depend on the order's delivery and release types, so they load once it is read.
        observerGetByApiIDCompleted.observe(this, Observer { loadFormasPagamentoApi(PAYMENT_TYPE_BRASPAG) })
    }
}
