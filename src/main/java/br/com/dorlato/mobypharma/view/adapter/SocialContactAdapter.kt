/*
 * Shows social contact entries in a RecyclerView from a list handed over by swap. Every position
 * reports typeSocial, so each row inflates item_social_contact with a SocialHolder. That holder
 * carries the click listener as it stood when the holder was created. Only SocialModel entries are
 * bound; other models leave their row unbound.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.view.adapter.holder.SocialHolder

class SocialContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: IModel)
    }

    private var models: List<IModel> = ArrayList()

    private var onClickItem : SocialContactAdapter.OnClickItem? = null
    fun setOnClickItem(onClickItem: SocialContactAdapter.OnClickItem) {
        this.onClickItem = onClickItem
    }

    private var typeSocial = 0
    private val typeContact = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeSocial) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_social_contact, parent, false)
            SocialHolder(itemView, onClickItem)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // typeSocial is the default, so out-of-range positions and entries that are not
        // SocialModel also map to it.
        var type = typeSocial
        if (position in 0 until models.size) {
            when (models[position]) {
                is SocialModel -> type = typeSocial
            }
        }

        return type
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val model = this.models[position]
        // Models other than SocialModel are skipped here, so a recycled row keeps whatever it
        // showed before.
        when (model) {
            is SocialModel -> {
                val socialHolder = holder as SocialHolder
                socialHolder.bindView(model)
            }
        }
    }

    fun swap(models: ArrayList<IModel>) {
        // The caller's list is stored as is, without a copy.
        this.models = models
        notifyDataSetChanged()
    }

}
