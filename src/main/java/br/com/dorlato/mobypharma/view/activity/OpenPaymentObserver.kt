package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

/**
 * Opens the payment flow of the tenant's provider, read from the "MobyPayProvedorPagamento"
 * setting: "PagSeguro" or "MobyPay" (any letter case, with or without JSON quotes), otherwise
 * Braspag. A failed request shows the load error.
 */
class OpenPaymentObserver(private val activity: OrderDetailActivity, private val animated: Boolean) :
    Observer<Response.TenantSettingsForKey> {
    override fun onChanged(setting: Response.TenantSettingsForKey?) {
        if (setting == null) {
            activity.errorLoadPagamento()
            activity.orderViewModel.loading.value = false
            return
        }
        when (setting.value?.trim()?.trim('"')?.toLowerCase()) {
            "pagseguro" -> activity.goToPagseguro(animated)
            "mobypay" -> activity.goToMobypay(animated)
            else -> activity.goToBraspag(animated)
        }
    }
}
