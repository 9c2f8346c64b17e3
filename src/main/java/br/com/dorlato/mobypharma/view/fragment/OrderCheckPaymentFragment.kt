/*
 * Shows the order total to be paid by check, formatted with the format_price pattern inside the
 * label_order_price text. The order reaches onCreate through the arguments set in init, and
 * onViewCreated writes the total once, so later changes to orderModel are not reflected in the
 * view.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import java.text.DecimalFormat

class OrderCheckPaymentFragment(var orderModel: OrderModel = OrderModel()): Fragment() {

    init {
        // A fragment that the framework recreates, through the no-argument constructor, gets these
        // arguments back, and onCreate takes its order from them.
        arguments = Bundle().apply { putSerializable("orderModel", orderModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderModel = requireArguments().getSerializable("orderModel") as OrderModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_check_payment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreate, so it formats the order read back from the arguments.
        requireView().findViewById<TextView>(R.id.payCheckValue)
            .text =  getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorTotal))
    }

}
