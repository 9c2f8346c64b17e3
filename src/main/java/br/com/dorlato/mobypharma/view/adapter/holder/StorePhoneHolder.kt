/*
 * Binds one store phone row from a StoreContactPhoneModel. The icon defaults to a phone and
 * switches to WhatsApp or fax by phoneType, and the label joins area code and number. The
 * description line shows only when it is present, and a tap reports the model through onClickItem
 * when one was given.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter

class StorePhoneHolder(viewItem: View, var onClickItem: StoreContactAdapter.OnClickItem?)
    : RecyclerView.ViewHolder(viewItem){

    var label: TextView = viewItem.findViewById(R.id.label)
    var image: ImageView = viewItem.findViewById(R.id.image)
    var descLabel: TextView = viewItem.findViewById(R.id.descLabel)

    /**
     * Método de apresentação dos dados no item
     * @param model StoreContactPhoneModel - Objeto de dados
     */
    fun bindView(model: StoreContactPhoneModel) {

        // This is set before the type checks, so any other phoneType, including on a recycled row,
        // ends up with the phone icon.
        image.setImageResource(R.drawable.ic_phone)

        val type = model.phoneType

        if(type == EnumSocial.Social.WHATSAPP.string)              // WHATSAPP
            image.setImageResource(R.drawable.ic_whatsapp)
        else if(type == EnumSocial.Social.FAX.string)              // FAX
            image.setImageResource(R.drawable.ic_fax)

        // For example, ddd 11 and phone 5555-0000 give "(11) 5555-0000".
        label.text = "(" + model.ddd +")" + " " + model.phone

        if(!model.description.isNullOrEmpty()) {
            descLabel.text = model.description
            descLabel.visibility = View.VISIBLE
        } else
            descLabel.visibility = View.GONE

        if (onClickItem != null) {
            // Configura ação para click
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
