/*
 * Binds one tip row: the title view is cached in init, and each bind shows the tip's name and,
 * when a callback was given, forwards clicks on the whole row with the bound tip.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.TipsAdapter

class TipsHolder(viewItem: View, var onClickItem: TipsAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var labelTitle: TextView
    init {
        this.labelTitle = viewItem.findViewById<TextView>(R.id.labelTitle)
    }

    fun bindView(model: TipModel) {
        labelTitle.text = model.name
        if(onClickItem !=null){
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
