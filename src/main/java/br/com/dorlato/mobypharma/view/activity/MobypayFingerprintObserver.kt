/*
 * Once the device fingerprint id arrives, it is added to the payment object and the MobyPay charge
 * is sent; a null id or a failed charge stops loading and shows an error.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R

/**
 * Gets the registered device fingerprint id and then charges the card through MobyPay. A failed
 * registration (null) or charge shows the standard error.
 */
internal class MobypayFingerprintObserver(private val listener: MobypayPayClickListener) : Observer<String> {
    override fun onChanged(fingerprintID: String?) {
        val activity = listener.observer.activity
        // A null id means registration failed, so loading stops here because no charge request
        // follows.
        if (fingerprintID == null) {
            activity.orderViewModel.loading.value = false
            activity.orderViewModel.alertMessage.value = activity.getString(R.string.error_standard_request_internet)
            return
        }
        // Stored in the shared payment object before that object is sent with the charge.
        activity.objPagamento.put("fingerprintID", fingerprintID)
        activity.orderViewModel.efetuarPagamentoMobypay(activity.objPagamento).observe(activity, Observer { result ->
            activity.orderViewModel.loading.value = false
            if (result?.sucesso == true) {
                activity.pagamentoFinalizado()
            } else {
                activity.orderViewModel.alertMessage.value =
                    result?.erros?.firstOrNull() ?: activity.getString(R.string.error_standard_request_internet)
            }
        })
    }
}
