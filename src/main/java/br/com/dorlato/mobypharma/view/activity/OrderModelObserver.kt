/*
 * Reacts to the order fetched by API ID. It stores the order in the activity, fills the total and
 * order-number labels, and installs the input fragment and finish-button listener that match the
 * payment code in the activity's extras. The listeners it creates hold this observer and reach the
 * activity, its view model and its shared state through its activity property.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.fragment.OrderCashPaymentFragment
import br.com.dorlato.mobypharma.view.fragment.OrderCheckPaymentFragment
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import java.text.DecimalFormat
import org.json.JSONArray

class OrderModelObserver(
    val activity: OrderPaymentPickupActivity,
    private val savedInstanceState: Bundle?
) :
    Observer<OrderModel> {
    override fun onChanged(value: OrderModel?) {

        // The order source stops being observed at the first delivery, so later emissions don't
        // rebuild the fragments or listeners.
        activity.observerGetByApiID?.removeObservers(activity)

        // A null order throws here. The listeners later read orderModel, including valorTotal in
        // the cash case.
        activity.orderModel = value!!

        // The total is formatted with the pattern held in the format_price resource and placed
        // into the label_order_price template.
        activity.findViewById<TextView>(br.com.dorlato.mobypharma.R.id.textValorTotal).text =
            activity.getString(
                br.com.dorlato.mobypharma.R.string.label_order_price,
                DecimalFormat(activity.resources.getString(br.com.dorlato.mobypharma.R.string.format_price)).format(
                    activity.orderModel.valorTotal
                )
            )

        activity.findViewById<TextView>(br.com.dorlato.mobypharma.R.id.textOrderNumber).text =
            activity.getString(
                br.com.dorlato.mobypharma.R.string.label_order_item_number,
                activity.orderModel.numeroPedido?.toString()
            )

        // After recreation the FragmentManager restores the fragments, so they are replaced here,
        // since adding them again would duplicate them.
        run {

            // The payment code is lower-cased before it is matched against CASH, CHECK and
            // CARD_MACHINE. Any other code installs neither a fragment nor a finish listener, and
            // a missing key throws a JSONException.
            when (activity.extraObjetoPagamento.getString("FormaPagamentoCodigo").toLowerCase()) {

                OrderPaymentPickupActivity.CASH -> {
                    val cashPayment = OrderCashPaymentFragment(activity.orderModel)
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(br.com.dorlato.mobypharma.R.id.pickupTypeView, cashPayment)
                    transaction.commit()

                    // The cash listener keeps this fragment instance so it can read cashValue when
                    // the button is pressed.
                    activity.findViewById<FrameLayout>(br.com.dorlato.mobypharma.R.id.btnFinish)
                        .setOnClickListener(CashPaymentClickListener(this, cashPayment))
                }

                OrderPaymentPickupActivity.CHECK -> {
                    val check = OrderCheckPaymentFragment(activity.orderModel)
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(br.com.dorlato.mobypharma.R.id.pickupTypeView, check)
                    transaction.commit()

                    activity.findViewById<FrameLayout>(br.com.dorlato.mobypharma.R.id.btnFinish)
                        .setOnClickListener(CheckPaymentClickListener(this))
                }

                OrderPaymentPickupActivity.CARD_MACHINE -> {

                    // FormaPagamento (the card machine's options) must list its Bandeiras. A missing
                    // path throws here.
                    val creditCardBandeiras: JSONArray =
                        activity.extraObjetoPagamento.getJSONByDotString("FormaPagamento")!!.getJSONArray(
                            "Bandeiras"
                        )
                    // The card list is placed in the container by a fragment transaction. Its tap
                    // handler records the tapped card in activity.selectedCard, which
                    // CardPaymentClickListener reads.
                    val cardSelectDialog = SelectCreditCardDialogFragment(creditCardBandeiras, null, true)
                    cardSelectDialog.onclick = SelectCardClickListener(this, cardSelectDialog)

                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(
                        br.com.dorlato.mobypharma.R.id.pickupTypeView,
                        cardSelectDialog
                    )
                    transaction.commit()

                    activity.findViewById<FrameLayout>(br.com.dorlato.mobypharma.R.id.btnFinish)
                        .setOnClickListener(CardPaymentClickListener(this))
                }
            }
        }
    }
}
