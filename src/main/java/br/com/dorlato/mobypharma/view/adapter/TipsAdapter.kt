/*
 * Feeds a RecyclerView with a mixed list of tip models and empty placeholders, making one row type
 * for each. getItemViewType maps each model to an integer type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder back to bind the model. The item click
 * listener is passed into each tip holder when it is created. swap replaces the whole list and
 * redraws every row.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.holder.TipsHolder

class TipsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read when each tip holder is created, so holders made before setOnClickItem keep the earlier
     * value.
     */
    private var onClickItem: OnClickItem? = null
    /**
     * Also the fallback type for positions out of range and for models that are neither tips nor
     * empty.
     */
    private var typeEmpty = 0
    private var models: List<IModel> = ArrayList()
    private val typeTip = 1

    interface OnClickItem {
        fun onClick(model: TipModel)
    }

    fun setOnClickItem(onClickItem: OnClickItem){
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == typeTip) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tips, parent, false)
            holder = TipsHolder(view, onClickItem)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val o = models[position]
            if (o is TipModel) {
                return typeTip
            } else if (o is EmptyModel) {
                return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * The casts depend on getItemViewType giving the same type for the model; other model types
     * get an EmptyHolder but are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = models[position]
        if (obj is EmptyModel) {
            val vh = holder as EmptyHolder
            vh.bindView(obj)
        } else if (obj is TipModel) {
            val vh = holder as TipsHolder
            vh.bindView(obj)
        }
    }

    /**
     * Keeps a reference to the given list rather than copying its items.
     */
    fun swap(models: ArrayList<IModel>) {
         this.models = models
         notifyDataSetChanged()
     }
}
