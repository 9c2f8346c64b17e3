/*
 * Binds one delivery-option row of a RecyclerView list to a model: a placeholder message, a pickup
 * store or locker, or a home address. The holder finds the row's views once when it is built, and
 * the adapter calls bindView with the model and whether that option is the chosen one. bindView
 * first resets visibility and the click listener, then sets the texts and icon by model type.
 * Last, it decides whether the radio button shows and whether tapping the row reports the model
 * back through onClickItem.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.view.adapter.OrderDeliveryAdapter

/**
 * readonly hides the radio button and gives the row no click action. onClickItem is read again at
 * tap time, so setting it to null later makes taps do nothing.
 */
class OrderDeliveryHolder(viewItem: View,
                          var onClickItem: OrderDeliveryAdapter.OnClickItem?,
                          var readonly: Boolean = false)
    : RecyclerView.ViewHolder(viewItem){

    var layoutItem: LinearLayout = viewItem.findViewById(R.id.layoutGroup)
    var labelStoreTitle: TextView = viewItem.findViewById(R.id.labelTitle)
    var labelSubtitleHighlight: TextView = viewItem.findViewById(R.id.labelSubtitleHighlight)
    var labelSubtitle: TextView = viewItem.findViewById(R.id.labelSubtitle)
    var labelDescription1: TextView = viewItem.findViewById(R.id.labelDescription1)
    var labelDescription2: TextView = viewItem.findViewById(R.id.labelDescription2)
    var icon: ImageView = viewItem.findViewById(R.id.img)
    var radioButton: RadioButton = viewItem.findViewById(R.id.radioButton)

    /**
     * Método de apresentação dos dados no item
     * @param model IModel - Objeto de dados
     * @param selected Boolean
     */
    fun bindView(model: IModel, selected: Boolean = false) {

        // Inicializa sem o label de subtitulo em destaque. A recycled row may come from another
        // kind of item, so the subtitle, descriptions and click action start from scratch too.
        labelSubtitleHighlight.visibility = View.GONE
        labelSubtitle.visibility = View.GONE
        labelDescription1.visibility = View.VISIBLE
        labelDescription2.visibility = View.VISIBLE
        layoutItem.setOnClickListener(null)

        // This is kept in a local because the final block also uses it, so the placeholder row
        // gets no radio button and no click action.
        val isEmptyModel = model is EmptyModel

        if(isEmptyModel){ // Caso não tenha dados para listar, apresenta mensagem padrão

            icon.setImageResource( R.drawable.ic_no_data)
            labelStoreTitle.text = (model as EmptyModel).text
            labelDescription1.visibility = View.GONE
            labelDescription2.visibility = View.GONE
            radioButton.visibility = View.GONE

        }else if(model is StoreModel) {

            // This matches only when the runtime class name equals LockerModel's. Any other
            // StoreModel takes the store icon, and its two subtitle labels stay hidden from the
            // reset above.
            if(model::class.java.simpleName == LockerModel::class.java.simpleName){

                val lockerModel = model as LockerModel

                icon.setImageResource( R.drawable.ic_locker)

                if(!lockerModel.subtitleHighlight.isNullOrEmpty()){
                    labelSubtitleHighlight.text = lockerModel.subtitleHighlight
                    labelSubtitleHighlight.visibility = View.VISIBLE
                }

                if(!lockerModel.subtitle.isNullOrEmpty()) {
                    labelSubtitle.text = lockerModel.subtitle
                    labelSubtitle.visibility = View.VISIBLE
                }
            }else{
                icon.setImageResource( R.drawable.ic_store)
            }

            // Name, street with number, and city/state are shared by stores and lockers, so they
            // are set after the icon branch.
            labelStoreTitle.text = model.nome
            labelDescription1.text = model.enderecoNumero
            labelDescription2.text = model.cidadeEstado

        } else if(model is AddressModel){

            icon.setImageResource( R.drawable.ic_home)
            labelStoreTitle.text = model.enderecoNumero
            labelDescription1.text = model.bairroCEP
            labelDescription2.text = model.cidadeEstado
        }

        // This is set even for the placeholder row, where the button is hidden, so a recycled row
        // never keeps a stale check.
        radioButton.isChecked = selected

        if (readonly) {
            radioButton.visibility = View.GONE
        } else if (!isEmptyModel){

            radioButton.visibility = View.VISIBLE

            if (onClickItem != null) {
                // Configura ação para click
                layoutItem.setOnClickListener {
                    onClickItem?.onClick(model)
                }
            }
        }
    }
}
