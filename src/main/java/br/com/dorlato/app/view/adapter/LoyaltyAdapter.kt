/*
 * Lists loyalty gift entries in a RecyclerView and shows every other model through the empty
 * layout. Each position's model class picks view type 1 or 0, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder casts the holder back and binds the model, passing the stored
 * context to gift rows.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.LoyaltyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel

class LoyaltyAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gift holders capture this listener when they are created, so it must be set before they
     * exist to reach them.
     */
    private var onClickItem: OnClickItem? = null
    /**
     * This stays 0, and EmptyModel, any unknown model and out-of-range positions all resolve to
     * it.
     */
    private var typeEmpty: Int = 0
    private var models: MutableList<IModel> = mutableListOf()

    private val typeLoyalty = 1

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeLoyalty) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty, parent, false)
            LoyaltyHolder(view, onClickItem)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            return when (model) {
                is LoyaltyGiftModel -> typeLoyalty
                is EmptyModel -> typeEmpty
                else -> {
                    typeEmpty
                }
            }
        }

        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Models that are neither EmptyModel nor LoyaltyGiftModel get an empty holder but are left
        // unbound here.
        when (val model = models[position]) {
            is EmptyModel -> {
                val holderEmpty = holder as EmptyHolder
                holderEmpty.bindView(model)
            }
            is LoyaltyGiftModel -> {
                val holderLoyalty = holder as LoyaltyHolder
                holderLoyalty.bindView(model, context)
            }
        }
    }

    fun swap(models: List<IModel>) {
        // This stores the given list itself and always refreshes every row.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    /**
     * Matches by hashCode and returns the last matching index, or -1 if there is none.
     */
    fun getPosition(model: IModel): Int {
        var index = -1
        models.withIndex().forEach {
            if (it.value.hashCode() == model.hashCode()) {
                index = it.index
            }
        }
        return index
    }

    interface OnClickItem {
        fun onClick(model: LoyaltyGiftModel)
    }
}
