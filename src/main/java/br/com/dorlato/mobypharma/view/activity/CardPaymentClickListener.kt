/*
 * Handles the finish button when the order is paid with a card machine. It takes the card chosen
 * in the card list from the activity, builds the request body with getObjPagamentoCard, and sends
 * it through orderViewModel.setFormaPagamento, observing the result with the activity as lifecycle
 * owner. A successful response ends the flow through pagamentoFinalizado, and any other response
 * raises an alert.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

class CardPaymentClickListener(
    private val observer: OrderModelObserver
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // selectedCard stays null until a card is tapped in the list (SelectCardClickListener sets
        // it), so until then the button only shows a warning.
        if (observer.activity.selectedCard != null) {

            val objPagamento = observer.activity.getObjPagamentoCard(observer.activity.selectedCard!!)

            // loading drives the progress view bound in the activity, and both result branches set
            // it back to false.
            observer.activity.orderViewModel.loading.value = true
            observer.activity.orderViewModel
                .setFormaPagamento(objPagamento)
                .observe(
                    observer.activity,
                    Observer<Response.FormaPagamento?> { value ->

                        if (value?.success == true) {
                            observer.activity.orderViewModel.loading.value = false
                            observer.activity.pagamentoFinalizado()
                        } else {
                            observer.activity.orderViewModel.loading.value = false
                            // The first error is shown. It is null when the response or its errors
                            // are null, or when the list is empty.
                            observer.activity.orderViewModel.alertMessage.value =
                                observer.activity.getString(
                                    R.string.error_send_payment_pickup,
                                    value?.errors?.firstOrNull()
                                )
                        }
                    })
        } else {
            observer.activity.showMessage(
                observer.activity.getString(
                    R.string.error_send_payment_pickup_card
                )
            )
        }
    }

}
