/*
 * Tap handler for the card list. It passes the item to the fragment's selectCard and stores it as
 * the activity's selectedCard, which CardPaymentClickListener sends with the payment.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import org.json.JSONObject

class SelectCardClickListener(
    private val observer: OrderModelObserver,
    private val cardFragment: SelectCreditCardDialogFragment
) : SelectCreditCardAdapter.OnClickItem {
    override fun onClick(item: JSONObject) {
        cardFragment.selectCard(item)
        observer.activity.selectedCard = item
    }
}
