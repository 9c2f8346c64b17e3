package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

class SelectParcelamentoHolder(viewItem: View, var onClickItem: SelectParcelamentoAdapter.OnClickItem?)
    : RecyclerView.ViewHolder(viewItem) {

    var layoutGroup:LinearLayout
    var labelValorParcela:TextView
    var labelValorTotal:TextView
    var radioButton:RadioButton

    init {
        layoutGroup = viewItem.findViewById(R.id.layoutGroup)
        labelValorParcela = viewItem.findViewById(R.id.labelValorParcela)
        labelValorTotal = viewItem.findViewById(R.id.labelValorTotal)
        radioButton = viewItem.findViewById(R.id.radioButton)
    }

    fun bindView(model: JSONObject, context: Context){

        try {
            //"Texto" traz o valor da parcela e o valor total separados por ponto...
            val value:String = model.getString("Texto")
            // For example, "A . B" gives "A" as the installment and "B" as the total; the cut is at
            // " . ", since the amounts hold dots too. Any text after a second separator is ignored.
            // With no separator, array[1] throws, and both labels are cleared.
            val array = value.split(" . ")
            labelValorParcela.text = array[0].trim()
            labelValorTotal.text = array[1].trim()
        } catch (ex:Exception) {
            labelValorParcela.text = ""
            labelValorTotal.text = ""
        }

        // optBoolean gives false when "Selected" is absent, so the radio button is then unchecked.
        radioButton.isChecked = model.optBoolean("Selected")

        if(onClickItem != null) {
            // Only the layoutGroup area is clickable, and onClickItem is read again at click time.
            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
