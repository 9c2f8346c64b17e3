/*
 * Submits the Braspag credit-card payment. It copies the typed card fields and the order total
 * into the activity's shared payment JSON, then asks the view model to validate it. A null or
 * empty validation result counts as success. On success it shows loading, starts the payment, and
 * observes the result. Otherwise it shows the validation message as an alert.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import android.widget.Spinner
import br.com.dorlato.mobypharma.R
import com.google.android.material.textfield.TextInputEditText

internal class BraspagPayClickListener(val activity: OrderPaymentOnlineBraspagActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.objPagamento.put("NumeroCartao", activity.findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString())
        activity.objPagamento.put("CodigoSeguranca", activity.findViewById<TextInputEditText>(R.id.inputCreditCardCV).text.toString())
        activity.objPagamento.put("NomeNoCartao", activity.findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString())
        // The expiry is the two spinner texts joined by a slash, e.g. month "05" and year "2027"
        // give "05/2027".
        activity.objPagamento.put(
            "DataExpiracao",
            activity.findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString() + "/" + activity.findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString()
        )
        val valorTotal = activity.orderModel.valorTotal
        // `!!` throws if the order has no total yet.
        activity.objPagamento.put("ValorTotal", valorTotal!!.toString())
        val validate =
            activity.orderViewModel.validatePaymentCreditCard(activity.objPagamento, activity.javaClass.simpleName)
        if (validate == null || validate.isEmpty()) {
            activity.orderViewModel.loading.value = true
            activity.orderViewModel.efetuarPagamento(activity.objPagamento)
                .observe(activity, BraspagPaymentObserver(this))
        } else {
            // Loading is cleared here so a failed validation never leaves the spinner showing.
            activity.orderViewModel.loading.value = false
            activity.orderViewModel.alertMessage.value = validate
        }
    }
}
