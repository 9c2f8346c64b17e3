package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

/**
 * Result of a card charge (Braspag's, or PagSeguro's once the card token is in): success ends the
 * payment, otherwise the server's first error (or the standard one) is shown.
 */
internal class BraspagPaymentObserver(private val activity: OrderPaymentOnlineActivity) : Observer<Response.Simple> {
    constructor(listener: BraspagPayClickListener) : this(listener.activity)

    override fun onChanged(result: Response.Simple?) {
        activity.orderViewModel.loading.value = false
        if (result?.success == true) {
            activity.pagamentoFinalizado()
        } else {
            activity.orderViewModel.alertMessage.value =
                result?.errors?.firstOrNull() ?: activity.getString(R.string.error_standard_request_internet)
        }
    }
}
