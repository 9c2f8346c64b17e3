/*
 * Lists delivery choices, stores and addresses, as selectable rows and tracks the selected one by
 * index. swap replaces the list and, optionally, the selection. selectPosition moves the selection
 * and redraws only the old and new rows, and modelSelected reads the model at the selected index.
 * Each row is bound with a flag that is true when its position equals positionSelected.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.view.adapter.holder.OrderDeliveryHolder

class OrderDeliveryAdapter(var context: Context, var readonly: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: IModel)
    }

    private var models: MutableList<IModel> = ArrayList()
    
    /**
     * Index of the selected row; -1 means nothing is selected.
     */
    var positionSelected = -1

    private var onClickItem : OnClickItem? = null
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    private var typeEmpty = 0
    private val typeOrderStore = 1
    private val typeOrderAddress = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Store, address and any other type all inflate the same layout and holder. The view type
        // only keeps RecyclerView's recycled pools apart.
        return if (viewType == typeOrderStore || viewType == typeOrderAddress) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_order_delivery, parent, false)
            OrderDeliveryHolder(itemView, onClickItem, readonly)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_order_delivery, parent, false)
            OrderDeliveryHolder(itemView, onClickItem, readonly)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        var type = typeEmpty
        if (position in 0 until models.size) {
            when (models[position]) {
                is StoreModel -> type = typeOrderStore
                is AddressModel -> type = typeOrderAddress
                is EmptyModel -> type = typeEmpty
            }
        }

        return type
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = this.models[position]
        val emptyHolder = holder as OrderDeliveryHolder
        // Selection is kept as a position, not a model, so it stays on the same index when swap
        // replaces the list.
        emptyHolder.bindView(model, position == positionSelected)
    }

    fun swap(models: List<IModel>, positionSelected: Int?) {
        this.models = models as MutableList<IModel>
        // A null positionSelected keeps the current selection.
        if (positionSelected != null) {
            this.positionSelected = positionSelected
        }
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        val lastPosition = this.positionSelected
        this.positionSelected = position
        // Example: moving from 2 to 5 redraws rows 2 and 5, while selecting 5 again redraws
        // nothing.
        if (lastPosition != position) {
            notifyItemChanged(lastPosition)
            notifyItemChanged(position)
        }
    }

    val modelSelected : IModel?
        get() {
            // Whenever positionSelected is not -1, it must lie inside the current list.
            if (positionSelected != -1) {
                return models[positionSelected]
            }
            return null
        }

    fun getPosition(model: IModel) : Int {
        var position = -1

        var index = 0
        for (item in models) {
            // Uses the same hash matching as the other adapters: the last index with an equal
            // hashCode, or -1.
            if (item.hashCode() == model.hashCode()) {
                position = index
            }
            ++index
        }

        return position
    }
}
