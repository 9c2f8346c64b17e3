/*
 * Renders one row of a store-zone list: store rows show the store's name, two address lines, a
 * selection radio, a tinted pin and an optional distance, and every other row is shown as a
 * subtitle header with text and an icon. All child views are looked up once in init and reused
 * each time the recycled holder is rebound. The location passed to bindView is never read for
 * coordinates; it only decides whether the distance label is shown.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter

class StoreZoneHolder(viewItem: View, var onClickItem: StoreZoneAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    val userPrefs: UserPrefs = App.userPrefs
    var title: TextView
    var address1: TextView
    var address2: TextView
    var radioBtn: RadioButton
    var pinImage: ImageView
    var distanceLabel: TextView
    var subtitle: TextView
    var subtitleImage: ImageView

    init {
        this.title = viewItem.findViewById<TextView>(R.id.titleTextView)
        this.address1 = viewItem.findViewById<TextView>(R.id.addressTextView)
        this.address2 = viewItem.findViewById<TextView>(R.id.addressTextView2)
        this.radioBtn = viewItem.findViewById<RadioButton>(R.id.radioButton2)
        this.pinImage = viewItem.findViewById<ImageView>(R.id.pinImage)
        this.distanceLabel = viewItem.findViewById<TextView>(R.id.storeDistance)
        this.subtitle = viewItem.findViewById<TextView>(R.id.storeTypeLabel)
        this.subtitleImage = viewItem.findViewById<ImageView>(R.id.storeTypeImg)
    }

    fun bindView(model: IModel, location: Location?) {
        if(model is StoreModel){
            title.text = model.nome
            address1.text = "${model.endereco}, ${model.numero}"
            address2.text = "${model.bairro} - ${model.cidade}"
            // The radio is checked only when both the store's apiid and its idTipoLoja, compared
            // as strings, equal the ids saved in user prefs, so a matching id with a different
            // store type stays unchecked.
            radioBtn.isChecked = model.apiid.toString() == userPrefs.zoneStoreIdSelected && model.idTipoLoja.toString() == userPrefs.zoneStoreTypeSelected
            // Store type 1 gets the accent tint and every other type gets the primary tint.
            if(model.idTipoLoja == 1){
                pinImage.setColorFilter(App.resources.getColor(R.color.colorAccent))
            }else{
                pinImage.setColorFilter(App.resources.getColor(R.color.colorPrimary))
            }

            if(location != null){
                distanceLabel.visibility = View.VISIBLE
                // The text is the model's own distanciaString, so a non-null location shows
                // whatever distance the model already holds.
                distanceLabel.text = model.distanciaString
            }else{
                distanceLabel.visibility = View.GONE
            }

            if(onClickItem !=null){
                // The listener captures the model of this bind, so a click reports the store
                // currently shown in the row.
                itemView.setOnClickListener {
                    onClickItem?.onClick(model)
                }
            }
        }else{
            // Every item that is not a StoreModel must be a SubtitleModel; any other IModel makes
            // this cast throw ClassCastException.
            val model = model as SubtitleModel
            subtitle.text = model.text
            subtitleImage.setImageDrawable(model.image)
        }
    }
}
