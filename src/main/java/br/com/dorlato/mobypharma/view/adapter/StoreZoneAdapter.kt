/*
 * Lists stores grouped under subtitle rows, with empty placeholders, and binds each store with the
 * current location. getItemViewType maps StoreModel, SubtitleModel and EmptyModel to three view
 * types. Stores and subtitles both use StoreZoneHolder over different layouts, while empty entries
 * use EmptyHolder. The location field is read at bind time, so a change only shows once rows are
 * rebound.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.adapter.holder.StoreZoneHolder

class StoreZoneAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: IModel)
    }

    private var models: MutableList<IModel> = ArrayList()

    /**
     * Device location passed to each store and subtitle row when it is bound; it may be null.
     */
    var location: Location? = null

    private var onClickItem : OnClickItem? = null
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    private var typeEmpty = 0
    private val typeSubtitle = 2
    private val typeStore = 1

    override fun getItemViewType(position: Int): Int {
        var type = typeEmpty
        // Out-of-range positions and unknown model types fall back to typeEmpty and an
        // EmptyHolder.
        if (position in 0 until models.size) {
            when (models[position]) {
                is StoreModel -> type = typeStore
                is EmptyModel -> type = typeEmpty
                is SubtitleModel -> type = typeSubtitle
            }
        }

        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeStore) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
            StoreZoneHolder(itemView, onClickItem)
        }
        else if (viewType == typeSubtitle) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_zone_subtitle, parent, false)
            StoreZoneHolder(itemView, onClickItem)
        }
        else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = this.models[position]
        when (model) {
            is StoreModel, is SubtitleModel -> {
                val staticHolder = holder as StoreZoneHolder
                staticHolder.bindView(model, location)
            }
            is EmptyModel -> {
                val emptyHolder = holder as EmptyHolder
                emptyHolder.bindView(model)
            }
        }
    }

    /**
     * Passing false for notifyDataSetChanged swaps the list silently. The caller must then notify
     * the adapter before RecyclerView reads the new list.
     */
    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }
}
