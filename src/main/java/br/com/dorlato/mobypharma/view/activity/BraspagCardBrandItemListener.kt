/*
 * Reacts to a brand picked in the card-brand dialog by applying that brand's JSON to the Braspag
 * payment screen and closing the dialog.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import org.json.JSONObject

internal class BraspagCardBrandItemListener(private val observer: BraspagFormObserver) : SelectCreditCardAdapter.OnClickItem {
    override fun onClick(model: JSONObject) {
        observer.activity.alterarBandeira(model)
        observer.activity.orderCreditCardDialog.dismiss()
    }
}
