/*
 * Sends the activity's cheque payment while loading is shown, then either finishes the payment or
 * shows the server's first error inside the pickup-payment message.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

/**
 * Submits a payment by cheque for the order's total.
 */
class CheckPaymentClickListener(private val observer: OrderModelObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Loading is switched off again in the result observer, on success and on failure alike.
        observer.activity.orderViewModel.loading.value = true
        observer.activity.orderViewModel
            .setFormaPagamento(observer.activity.getObjPagamentoCheck())
            .observe(observer.activity, Observer<Response.FormaPagamento?> { value ->
                observer.activity.orderViewModel.loading.value = false
                if (value?.success == true) {
                    observer.activity.pagamentoFinalizado()
                } else {
                    // When there is no result or no errors, the format argument is null.
                    observer.activity.orderViewModel.alertMessage.value =
                        observer.activity.getString(R.string.error_send_payment_pickup, value?.errors?.firstOrNull())
                }
            })
    }
}
