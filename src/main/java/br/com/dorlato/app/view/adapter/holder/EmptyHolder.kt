/*
 * Shows an empty-state row. bindView sets the message from an EmptyModel and, when the holder was
 * built with an icon resource, shows that icon.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R

class EmptyHolder(itemView: View, var iconeInt: Int? = null) : RecyclerView.ViewHolder(itemView) {

    lateinit var labelMessage: TextView
    var icon: ImageView

    init {
        // Fails at construction if the layout has no labelMessage.
        labelMessage = itemView.findViewById(R.id.labelMessage) ?: throw NullPointerException()

        icon = itemView.findViewById(R.id.icon)
    }

    fun bindView(emptyModel: EmptyModel) {

        labelMessage.text = emptyModel.text

        // With a null iconeInt, the icon's visibility is left as the layout defines it.
        iconeInt?.let {
            icon.visibility = View.VISIBLE
            icon.setImageResource(it)
        }


    }
}
