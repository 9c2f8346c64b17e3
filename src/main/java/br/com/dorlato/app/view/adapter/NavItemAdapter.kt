/*
 * Shows navigation items in a RecyclerView with a single layout and holder type. swap replaces the
 * whole list and refreshes it, and each bind passes the model with forceShowBtnAction to the
 * holder.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.NavItemHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.NavItemModel

class NavItemAdapter(var forceShowBtnAction: Boolean? = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each holder receives this at creation, so set it before the list is first laid out.
     */
    private var onClickItem: OnClickItem? = null
    private var models: MutableList<NavItemModel> = mutableListOf()

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nav_item, parent, false)
        return NavItemHolder(view, onClickItem)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        val h = holder as NavItemHolder
        // Every row gets the same forceShowBtnAction value, which may be null.
        h.bindView(model, forceShowBtnAction)
    }

    fun swap(models: MutableList<NavItemModel>) {
        // This keeps the caller's list itself, so later changes to it show up on later binds.
        this.models = models
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: NavItemModel)
    }

}
