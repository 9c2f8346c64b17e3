/*
 * Loads the PagSeguro payment options once the order is read: a PagSeguro session is opened, the
 * options for the order's total are fetched and stored, and then the shared list loader runs. The
 * chosen environment and its URLs are passed on to the payment screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.BuildConfig

/**
 * Payment methods of an order paid through PagSeguro. The pay-now list comes from PagSeguro,
 * which needs a session and the order's total; the pickup list comes from the server.
 */
class OrderChoosePaymentTypePagseguroActivity : OrderChoosePaymentTypeActivity() {

    /**
     * Environment flag and endpoints; every choice below picks its pair of values by PRODUCTION,
     * so a build uses one environment throughout.
     */
    companion object {
        /**
         * Release builds use PagSeguro's production environment, other builds its sandbox.
         */
        val PRODUCTION = !BuildConfig.DEBUG
        const val URL_SERVICE_PRODUCTION = "https://pagseguro.uol.com.br/"
        const val URL_SERVICE_SANDBOX = "https://sandbox.pagseguro.uol.com.br/"
        const val URL_JAVASCRIPT_PRODUCTION = "https://stc.pagseguro.uol.com.br/pagseguro/api/v2/checkout/pagseguro.directpayment.js"
        const val URL_JAVASCRIPT_SANDBOX = "https://stc.sandbox.pagseguro.uol.com.br/pagseguro/api/v2/checkout/pagseguro.directpayment.js"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observerGetByApiIDCompleted.observe(this, Observer {
            getPagSeguroSession { success ->
                if (success) {
                    // This runs only on success, when the session id is expected to be set; a null
                    // total is sent as 0.0.
                    orderViewModel.getFormaPagamentoPagseguro(pagSeguroSessionID!!.id, PRODUCTION, orderModel.valorTotal ?: 0.0)
                        .observe(this, Observer { methods ->
                            formasPagamentoPagseguro = methods
                            loadFormasPagamentoApi(PAYMENT_TYPE_PAGSEGURO)
                        })
                } else {
                    errorLoadFormasPagamento()
                }
            }
        })
    }

    override fun putPagSeguroExtras(intent: Intent) {
        intent.putExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_PAGSEGURO_PRODUCTION, PRODUCTION)
        // Passes the options as text, holding whatever formasPagamentoPagseguro had when the
        // intent is built.
        intent.putExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS, formasPagamentoPagseguro.toString())
        intent.putExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_PAGSEGURO_URL_SERVICE, if (PRODUCTION) URL_SERVICE_PRODUCTION else URL_SERVICE_SANDBOX)
        intent.putExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_PAGSEGURO_URL_JAVASCRIPT, if (PRODUCTION) URL_JAVASCRIPT_PRODUCTION else URL_JAVASCRIPT_SANDBOX)
    }
}
