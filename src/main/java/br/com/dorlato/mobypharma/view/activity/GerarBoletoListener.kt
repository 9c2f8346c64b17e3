package br.com.dorlato.mobypharma.view.activity

import android.view.View

/**
 * Generates the billet for the order.
 */
class GerarBoletoListener(private val activity: OrderPaymentOnlineActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.gerarBoleto()
    }
}
