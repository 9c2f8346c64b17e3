/*
 * Binds one AddressModel to a list row: an icon chosen by address type, three text labels, and an
 * optional right icon and radio button. The views are looked up once in init and reused on every
 * bindView call. The adapter supplies the click callback and both display flags at construction.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumAddressTypeUtil
import br.com.dorlato.mobypharma.data.model.AddressModel

class AddressHolder(
    viewItem: View,
    var onClickItem: AddressAdapter.OnClickItem?,
    var useRightIcon: Boolean = false,
    var userRadioButton: Boolean = false
) :
    RecyclerView.ViewHolder(viewItem) {

    var img: ImageView
    var labelEndereco: TextView
    var labelBairro: TextView
    var labelCidade: TextView
    var rightIcon: ImageButton
    var radioButton: RadioButton

    /**
     * The inflated layout is expected to contain every one of these ids.
     */
    init {
        img = viewItem.findViewById(R.id.img)
        labelEndereco = viewItem.findViewById(R.id.labelEndereco)
        labelBairro = viewItem.findViewById(R.id.labelBairro)
        labelCidade = viewItem.findViewById(R.id.labelCidade)
        rightIcon = viewItem.findViewById(R.id.rightIcon)
        radioButton = viewItem.findViewById(R.id.radioButton)
    }

    fun bindView(model: AddressModel, selected: Boolean = false) {
        // Only the business type gets ic_business_center; every other value, including unknown
        // ones, falls back to ic_address.
        if (model.tipo == EnumAddressTypeUtil.AddressId.business.addressId) {
            img.setImageResource(R.drawable.ic_business_center)
        } else {
            img.setImageResource(R.drawable.ic_address)
        }
        labelEndereco.text = model.enderecoNumero
        labelBairro.text = model.bairroCEP
        labelCidade.text = model.cidadeEstado

        // Both branches set visibility because holders are recycled. Setting only one state would
        // leave a row showing whatever the previously bound address left behind.
        if (useRightIcon) {
            rightIcon.visibility = View.VISIBLE
        } else {
            rightIcon.visibility = View.GONE
        }

        if (userRadioButton) {
            radioButton.visibility = View.VISIBLE
            // The checked state is applied only when the radio button is in use, so a hidden
            // button keeps its last checked value.
            radioButton.isChecked = selected
        } else {
            radioButton.visibility = View.GONE
        }

        if (onClickItem != null) {
            // The listener is registered again on every bind, so the lambda reports the model
            // currently shown rather than one from an earlier binding.
            itemView.setOnClickListener { onClickItem?.onClick(model) }
        }
    }
}
