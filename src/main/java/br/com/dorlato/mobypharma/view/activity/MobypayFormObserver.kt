/*
 * Prepares the Mobypay card form after the initial load completes. It converts each card's
 * minimum-installment list into a "Parcela" list and builds the brand dialog from the "Cartoes"
 * array. It then preselects the first card when no brand is set and wires the finalize button.
 * Unlike the Braspag flow, loading is cleared before this setup runs.
 */
package br.com.dorlato.mobypharma.view.activity

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import org.json.JSONObject

internal class MobypayFormObserver(val activity: OrderPaymentOnlineMobypayActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        activity.loadDadosCartao()
        activity.orderViewModel.loading.value = false
        val formaPagamento = activity.extraObjetoPagamento.getJSONObject("FormaPagamento")
        // This mutates the card objects in place, so the dialog and the default pick below receive
        // cards that already carry "Parcela".
        activity.addParcelaKey(formaPagamento)
        val bandeiraArray = formaPagamento.getJSONArray("Cartoes")
        activity.orderCreditCardDialog = SelectCreditCardDialogFragment(
            bandeiraArray,
            MobypayCardBrandItemListener(this)
        )
        activity.findViewById<LinearLayout>(R.id.layoutBandeira).setOnClickListener(MobypayCardBrandClickListener(this))
        // No card brand set yet: preselect the first one offered
        if (activity.objPagamento.optString("CodigoBandeira").toLowerCase() == "null" || activity.objPagamento.optString("CodigoBandeira") == null || activity.objPagamento.optString("CodigoBandeira") == JSONObject.NULL) {
            // Index 0 throws if "Cartoes" is empty.
            activity.alterarBandeira(
                formaPagamento.getJSONArray("Cartoes")[0] as JSONObject
            )
        }
        // The pay listener holds this observer, so it can reach the activity and pass itself on to
        // the fingerprint step.
        activity.findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener(MobypayPayClickListener(this))
    }
}
