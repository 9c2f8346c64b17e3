/*
 * Shows an order's line items in a RecyclerView, with a placeholder row for any entry that is not
 * an OrderItemModel. swap() installs the list and refreshes the view. getItemViewType() maps each
 * entry to a holder kind, onCreateViewHolder() builds an OrderItemHolder that carries the click
 * listener, and onBindViewHolder() fills it using the activity's resources.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderItemHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

class OrderItemAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Placeholder view type. It also covers unknown entries and out-of-range positions.
     */
    private var typeEmpty: Int = 0

    private var models = mutableListOf<IModel>()

    private val typeOrderItem = 1

    private var onClickItem: OnClickItem? = null

    /**
     * The listener reaches only holders created after this call, so set it before the list is
     * first laid out.
     */
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        val holder: RecyclerView.ViewHolder

        if (viewType == typeOrderItem) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_item, parent, false)
            holder = OrderItemHolder(view, onClickItem)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }

        return holder
    }

    override fun getItemCount() = models.size

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions fall back to the placeholder type instead of throwing.
        return if (position >= 0 && position < models.size) {
            when (models[position]) {
                is OrderItemModel -> typeOrderItem
                is EmptyModel -> typeEmpty
                else -> typeEmpty
            }
        } else {
            typeEmpty
        }
    }

    /**
     * Equal models produce equal ids, because the id is derived from hashCode.
     */
    override fun getItemId(position: Int) = models[position].hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]


        when (model) {
            is EmptyModel -> (holder as EmptyHolder).bindView(model)
            is OrderItemModel -> (holder as OrderItemHolder).bindView(model, activity.resources)
        }
    }

    fun swap(models: List<IModel>) {
        // The given list object is kept as it is, and the whole view is refreshed rather than
        // individual rows.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: OrderItemModel)
    }
}
