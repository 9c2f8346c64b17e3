/*
 * Collects and validates the Mobypay card payment, the same way as the Braspag pay button, but
 * through this form observer. On valid input it does not submit the payment directly. Instead it
 * shows loading and starts the fingerprint registration, handing control to
 * MobypayFingerprintObserver. Invalid input clears loading and raises the validation message as an
 * alert.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import android.widget.Spinner
import br.com.dorlato.mobypharma.R
import com.google.android.material.textfield.TextInputEditText

internal class MobypayPayClickListener(val observer: MobypayFormObserver) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The raw field text is written into the activity's shared payment JSON, overwriting
        // values from any earlier attempt.
        observer.activity.objPagamento.put("NumeroCartao", observer.activity.findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString())
        observer.activity.objPagamento.put("CodigoSeguranca", observer.activity.findViewById<TextInputEditText>(R.id.inputCreditCardCV).text.toString())
        observer.activity.objPagamento.put("NomeNoCartao", observer.activity.findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString())
        // The expiry is stored as "month/year" from the spinners' selected items, e.g. "05/2027".
        observer.activity.objPagamento.put(
            "DataExpiracao",
            observer.activity.findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString() + "/" + observer.activity.findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString()
        )
        val valorTotal = observer.activity.orderModel.valorTotal
        // `!!` throws when the order total is null.
        observer.activity.objPagamento.put("ValorTotal", valorTotal!!.toString())
        val validate =
            observer.activity.orderViewModel.validatePaymentCreditCard(observer.activity.objPagamento, observer.activity.javaClass.simpleName)
        // A null or empty validation result means the input passed.
        if (validate == null || validate.isEmpty()) {
            observer.activity.orderViewModel.loading.value = true
            // Each click registers a fresh observer on the returned LiveData.
            observer.activity.orderViewModel.braspagFingerprintRegister()
                .observe(observer.activity, MobypayFingerprintObserver(this))
        } else {
            observer.activity.orderViewModel.loading.value = false
            observer.activity.orderViewModel.alertMessage.value = validate
        }
    }

}
