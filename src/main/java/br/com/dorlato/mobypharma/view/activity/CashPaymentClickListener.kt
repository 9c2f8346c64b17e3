/*
 * Handles the finish button for cash payment. It compares the amount typed in the cash fragment
 * with the order total. When the amount covers the total, it sends a body carrying that amount as
 * TrocoPara through orderViewModel.setFormaPagamento; otherwise it shows a warning. A successful
 * response closes the flow through pagamentoFinalizado, and a failed or null response raises an
 * alert.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.view.fragment.OrderCashPaymentFragment

class CashPaymentClickListener(
    private val observer: OrderModelObserver,
    private val cashFragment: OrderCashPaymentFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {

        val cashValue = cashFragment.cashValue
        // orderModel is assigned by OrderModelObserver before it installs this listener. A null
        // total throws here.
        val totalValue = observer.activity.orderModel.valorTotal!!

        // Equal amounts pass: with a total of 50.0, a cashValue of 50.0 is sent and 49.99 is
        // refused.
        if (cashValue >= totalValue) {

            val objPagamento = observer.activity.getObjPagamentoCash(cashValue)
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
                            // firstOrNull() yields null when the response or its errors are
                            // null or the errors list is empty.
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
                    R.string.error_send_payment_pickup_cash
                )
            )
        }
    }

}
