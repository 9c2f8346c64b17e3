/*
 * Shapes the Braspag payment screen once the initial load signals completion, based on the payment
 * method code. For "Boleto" it hides every card-related section. For "CartaoCredito" it loads card
 * data, builds the brand-selection dialog, wires the brand row to it, and ensures a brand is
 * preselected. The brand dialog is stored on the activity, so the item listener can dismiss it
 * later. The observed Boolean is ignored, so every emission repeats this setup.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import org.json.JSONObject

internal class BraspagFormObserver(val activity: OrderPaymentOnlineBraspagActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // `get` throws JSONException when "FormaPagamentoCodigo" is absent; any other code matches
        // no branch and only clears loading.
        when (activity.extraObjetoPagamento.get("FormaPagamentoCodigo")) {
            "Boleto" -> {
                // The boleto path hides the card inputs and the finalize button, leaving only the
                // boleto controls in use.
                activity.findViewById<LinearLayout>(R.id.layoutCreditCardNumber).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                activity.findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutInfoPaymentBrasil).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.btnFinalizarPagamento).visibility = View.GONE
            }

            "CartaoCredito" -> {
                activity.loadDadosCartao()
                activity.findViewById<FrameLayout>(R.id.btnGerarBoleto).visibility = View.GONE
                // The same "Bandeiras" array feeds both the dialog and the default pick below, so
                // the default is always the dialog's first entry.
                val bandeiraArray = activity.extraObjetoPagamento.getJSONObject("FormaPagamento").getJSONArray("Bandeiras")
                // The dialog must be assigned before the brand row is clickable, since both click
                // listeners reach it through the activity.
                activity.orderCreditCardDialog = SelectCreditCardDialogFragment(
                    bandeiraArray,
                    BraspagCardBrandItemListener(this)
                )
                activity.findViewById<LinearLayout>(R.id.layoutBandeira).setOnClickListener(BraspagCardBrandClickListener(this))
                // No card brand set yet: preselect the first one offered
                if (activity.objPagamento.optString("CodigoBandeira").toLowerCase() == "null" || activity.objPagamento.optString("CodigoBandeira") == null || activity.objPagamento.optString("CodigoBandeira") == JSONObject.NULL) {
                    // Index 0 throws if "Bandeiras" is empty.
                    activity.alterarBandeira(
                        activity.extraObjetoPagamento.getJSONObject("FormaPagamento").getJSONArray("Bandeiras")[0] as JSONObject
                    )
                }
            }
        }
        // Loading is cleared on every path, including unmatched payment codes.
        activity.orderViewModel.loading.value = false
    }

}
