/*
 * Shows a list of IModel entries in a RecyclerView, drawing each CityModel with a CityHolder on
 * item_zone and any other entry with an EmptyHolder on item_empty. swap replaces the backing list,
 * getItemViewType maps each entry to one of two view types, and onCreateViewHolder and
 * onBindViewHolder both act on that type. The click listener is handed to each CityHolder when it
 * is created, so setOnClickItem must run before the first holders are built for it to reach them.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.adapter.holder.CityHolder

class CityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: MutableList<IModel> = arrayListOf()
    private val typeEmpty = 0
    private val typeCity = 1
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == typeCity) {
            CityHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false),
                onClickItem
            )
        } else {
            EmptyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list, and entries that are neither CityModel nor EmptyModel, fall
        // back to typeEmpty.
        if (position >= 0 && position < models.size) {
            when (models[position]) {
                is CityModel -> return typeCity
                is EmptyModel -> return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the model's hashCode, so two equal models yield the same id.
        return models[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An entry of any other IModel type gets an EmptyHolder but no bindView call.
        when (models[position]) {
            is CityModel -> {
                (holder as CityHolder).bindView(models[position] as CityModel)
            }
            is EmptyModel -> {
                (holder as EmptyHolder).bindView(models[position] as EmptyModel)
            }
        }
    }

    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        // The cast only succeeds if the list is a MutableList at runtime, and the adapter keeps
        // that same list rather than a copy; passing false skips the refresh so the caller can
        // issue its own notify call.
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) this.notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: IModel)
    }

}
