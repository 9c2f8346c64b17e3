package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

/**
 * Result of the billet request. On success the barcode number and URL are stored for the order,
 * so the next screen and the order detail can show them, and the payment ends.
 */
class BoletoObserver(private val activity: OrderPaymentOnlineActivity) : Observer<Response.FormaPagamento> {
    override fun onChanged(result: Response.FormaPagamento?) {
        if (result?.success == true) {
            activity.orderViewModel.saveOrderDadosPagamentoDB(OrderMap.ResponseFormaPagamentoToOrderDadosPagamento(result, activity.orderModel.id))
                .observe(activity, Observer {
                    activity.orderViewModel.loading.value = false
                    activity.pagamentoFinalizado()
                })
        } else {
            activity.orderViewModel.loading.value = false
            activity.orderViewModel.alertMessage.value =
                result?.errors?.firstOrNull() ?: activity.getString(R.string.error_standard_request_internet)
        }
    }
}
