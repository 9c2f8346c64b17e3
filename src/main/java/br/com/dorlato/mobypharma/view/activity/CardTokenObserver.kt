package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.getStringByDotString

import org.json.JSONObject

/**
 * PagSeguro's card token (its XML answer read as {"card": {"token": ...}}) goes into the payment,
 * which is then sent. No token means the card was refused.
 */
class CardTokenObserver(private val activity: OrderPaymentOnlinePagseguroActivity) : Observer<JSONObject> {
    override fun onChanged(result: JSONObject?) {
        val token = result?.getStringByDotString("card.token")
        if (token.isNullOrEmpty()) {
            activity.orderViewModel.loading.value = false
            activity.orderViewModel.alertMessage.value = activity.getString(R.string.error_credit_card_invalid)
            return
        }
        activity.objPagamento.put("PagSeguroCreditCardToken", token)
        activity.orderViewModel.efetuarPagamento(activity.objPagamento).observe(activity, BraspagPaymentObserver(activity))
    }
}
