/*
 * Fills one city row: bindView shows the city name with its uf, hides both address lines and
 * checks the radio button for the city matching Tenant.id.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.view.adapter.CityAdapter

class CityHolder (viewItem: View
                  , var onClickItem: CityAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var title: TextView = viewItem.findViewById(R.id.titleTextView) as TextView
    var address1: TextView = viewItem.findViewById(R.id.addressTextView) as TextView
    var address2: TextView = viewItem.findViewById(R.id.addressTextView2) as TextView
    var radioBtn: RadioButton = viewItem.findViewById(R.id.radioButton2) as RadioButton

    fun bindView (model: CityModel) {
        title.text = "${model.name} - ${model.uf}"
        address1.visibility = View.GONE
        address2.visibility = View.GONE
        // Assigned on every bind, true or false, so a recycled row never keeps the previous city's
        // check.
        radioBtn.isChecked = model.tenant == Tenant.id

        // A listener is attached only when a callback exists. The click reads onClickItem again
        // when it fires, so it does nothing if the callback is later set to null.
        if (onClickItem != null)
            itemView.setOnClickListener { onClickItem?.onClick(model) }
    }
}
