/*
 * Collects the cash amount handed over for an order and shows the change due. The order arrives
 * through the constructor, is stored in the fragment's arguments, and is read back from them in
 * onCreate. onViewCreated then attaches a money mask to the cash input, and its watcher keeps
 * cashValue and the change label in step with every edit.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat

class OrderCashPaymentFragment(var orderModel: OrderModel = OrderModel()): Fragment() {

    init {
        // A fragment that the framework recreates, through the no-argument constructor, gets these
        // arguments back, and onCreate takes its order from them.
        arguments = Bundle().apply { putSerializable("orderModel", orderModel) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails if the arguments hold no OrderModel under this key; reassigning the field here
        // gives freshly built and recreated fragments the same source.
        orderModel = requireArguments().getSerializable("orderModel") as OrderModel
    }

    /**
     * Last cash amount parsed from the input, in currency units, for example 12.34 for the digits
     * 1234; it stays 0.0 until the first edit.
     */
    var cashValue: Double = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_cash_payment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inputCashValue = requireView().findViewById<TextInputEditText>(R.id.inputCashValue)
        setupMaskMoney(inputCashValue)
    }

    // Reformats the typed digits as a price (last two digits are cents) and shows the change due
    fun setupMaskMoney(editText: EditText){
        editText.addTextChangedListener(object : TextWatcher{
            private var isUpdating = false
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The setText below fires this method again; the flag skips that nested call and
                // resets itself, so the next keystroke is formatted.
                if(isUpdating){
                    isUpdating = false
                }else{
                    val raw = s.replace("[^0-9]*".toRegex(),"")
                    // Only digits count, and the last two are cents: typing 1, 2, 3, 4 gives 1234
                    // and then 12.34, shown in the format_price pattern; text with no digits gives
                    // 0.0.
                    val formatted = DecimalFormat(resources.getString(R.string.format_price)).format((raw.toDoubleOrNull() ?: 0.0)/100)
                    isUpdating = true
                    editText.setText(formatted)
                    // Keeps the cursor at the end so each new digit is appended after the
                    // formatted text.
                    editText.setSelection(formatted.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val raw = (s.toString().replace("[^0-9]*".toRegex(),"").toDoubleOrNull() ?: 0.0)/100
                // Throws if the order has no total. For a total of 10.00 and cash of 12.34 the
                // change is 2.34; cash at or below the total shows 0.
                val balance = raw - orderModel.valorTotal!!
                cashValue = raw
                if(balance > 0){
                    requireView().findViewById<TextView>(R.id.labelExchange)
                        .text = getString(R.string.label_order_price,
                            DecimalFormat(resources.getString(R.string.format_price)).format(balance))
                }else{
                    requireView().findViewById<TextView>(R.id.labelExchange)
                        .text = getString(R.string.label_order_price,
                            DecimalFormat(resources.getString(R.string.format_price)).format(0L))
                }

            }
        })
    }

}
