/*
 * Binds a navigation menu row from a NavItemModel: a label, an optional icon, an action area and
 * an optional subtitle. Taps are forwarded to NavItemAdapter's OnClickItem.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.NavItemModel

class NavItemHolder(viewItem: View, var onClickItem: NavItemAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    var text: TextView
    var subtitle: TextView
    var img: ImageView
    var layoutBtnAction: RelativeLayout

    init {
        text = viewItem.findViewById(R.id.label) as TextView
        subtitle = viewItem.findViewById(R.id.labelSubtitle) as TextView
        img = viewItem.findViewById(R.id.img) as ImageView
        layoutBtnAction = viewItem.findViewById(R.id.layoutBtnAction) as RelativeLayout
    }

    /**
     * forceShowBtnAction may be null, and null is handled like false because the check below
     * compares it with true.
     */
    fun bindView(model: NavItemModel, forceShowBtnAction: Boolean? = false) {
        text.text = model.text
        // A null imgResId leaves whatever image the view already shows.
        model.imgResId?.let {
            img.setImageResource(it)
        }

        // The action area is shown when the model has a targetActivityForResult or when forced.
        // For example, a null target with force false hides it, and a null target with force true
        // still shows it.
        if (model.targetActivityForResult == null && forceShowBtnAction != true) {
            layoutBtnAction.visibility = View.GONE
        } else {
            layoutBtnAction.visibility = View.VISIBLE
        }

        // The subtitle is only made visible for non-empty text and is hidden otherwise.
        if (model.subtitle?.isNotEmpty() == true) {
            subtitle.visibility = View.VISIBLE
            subtitle.text = model.subtitle
        } else {
            subtitle.visibility = View.GONE
        }

        // The listener is attached only if a callback exists at bind time, and the lambda re-reads
        // onClickItem when tapped.
        onClickItem?.let {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
