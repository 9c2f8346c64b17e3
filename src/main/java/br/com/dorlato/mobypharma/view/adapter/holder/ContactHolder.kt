/*
 * Fills one store-contact row with the store's name, a two-line address and, when a Location is
 * given, the store's distance from it. A row click hands the StoreContactModel to the adapter's
 * callback.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.location.Location
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.adapter.ContactAdapter

class ContactHolder (viewItem: View
                     , var onClickItem: ContactAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var titleLabel: TextView = viewItem.findViewById(R.id.titleTextView) as TextView
    var addressLabel1: TextView = viewItem.findViewById(R.id.addressTextView) as TextView
    var addressLabel2: TextView = viewItem.findViewById(R.id.addressTextView2) as TextView
    var distanceLabel: TextView = viewItem.findViewById(R.id.distanceTextView) as TextView

    fun bindView (model: StoreContactModel, location: Location?) {
        titleLabel.text = model.name
        addressLabel1.text = "${model.address}"
        addressLabel2.text = "${model.neighbor} - ${model.city}/${model.uf} ${model.zipCode}"
        // Cleared first so a recycled row shows no stale distance when location is null.
        distanceLabel.text = null
        if (location != null) {
            // Any exception from computing or formatting the distance leaves the label empty
            // instead of failing the whole bind.
            try { distanceLabel.text = StringUtil().metersToString(itemView.resources, model.getDistance(location)) } catch (ignored: Exception) { distanceLabel.text = null }
        }
        // No listener is set without a callback, but a recycled row keeps any listener set by an
        // earlier bind.
        if (onClickItem != null)
            itemView.setOnClickListener { onClickItem?.onClick(model) }
    }
}
