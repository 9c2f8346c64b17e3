/*
 * Shows one card brand from a JSON object in a selection list, with its name and brand icon and an
 * optional radio button. The views are found once in init. bindView fills them for each row,
 * checks the radio by the caller's selected flag and sends taps on the whole group to the
 * adapter's callback.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlineActivity

import org.json.JSONObject

class SelectCreditCardHolder(viewItem: View, var onClickItem: SelectCreditCardAdapter.OnClickItem?, var userRadioButton: Boolean = false)
    : RecyclerView.ViewHolder(viewItem) {

    var img:ImageView
    var text:TextView
    var layoutGroup:LinearLayout
    var radioButton:RadioButton

    init {
        img = viewItem.findViewById(R.id.imgCreditCard)
        text = viewItem.findViewById(R.id.textCreditCard)
        layoutGroup = viewItem.findViewById(R.id.layoutGroup)
        radioButton = viewItem.findViewById(R.id.radioButton)
    }

    fun bindView(model: JSONObject, selected:Boolean = false){

        // getString throws if Bandeira is absent, so every object bound here must carry that key.
        val bandeira:String = model.getString("Bandeira")
        text.text = bandeira
        img.setImageResource(OrderPaymentOnlineActivity.getIconBandeiraCreditCard(bandeira))

        // userRadioButton is set at construction, so every bind of this holder shows or hides the
        // radio the same way.
        if(userRadioButton){
            radioButton.visibility = View.VISIBLE
            radioButton.isChecked = selected
        } else radioButton.visibility = View.GONE

        if(onClickItem != null) {
            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }

    }
}
