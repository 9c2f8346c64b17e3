/*
 * Lists a store's contact entries, phone models and raw JSON objects, in one RecyclerView.
 * getItemViewType picks typeContact for StoreContactPhoneModel and typeJSON otherwise.
 * onCreateViewHolder turns these into a StorePhoneHolder or a StoreInfoHolder over the same
 * layout, and onBindViewHolder casts back by model type, so the two methods must stay in step.
 * Both holders get the listener that was set before they were created.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.holder.StoreInfoHolder
import br.com.dorlato.mobypharma.view.adapter.holder.StorePhoneHolder

import org.json.JSONObject

class StoreContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: Any)
    }

    private var models: List<Any> = ArrayList()

    private var onClickItem: StoreContactAdapter.OnClickItem? = null
    fun setOnClickItem(onClickItem: StoreContactAdapter.OnClickItem) {
        this.onClickItem = onClickItem
    }

    private var typeJSON = 0
    private val typeContact = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeContact) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_store_contact, parent, false)
            StorePhoneHolder(itemView, onClickItem)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_store_contact, parent, false)
            StoreInfoHolder(itemView, onClickItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a phone model, including out-of-range positions, maps to typeJSON
        // and so to a StoreInfoHolder.
        var type = typeJSON
        if (position in 0 until models.size) {
            when (models[position]) {
                is StoreContactPhoneModel -> type = typeContact
                is JSONObject -> type = typeJSON
            }
        }

        return type
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val model = this.models[position]
        // Each cast relies on getItemViewType having chosen the matching holder for this model
        // type. A model of any other type is not bound.
        when (model) {
            is StoreContactPhoneModel -> {
                val storeHolder = holder as StorePhoneHolder
                storeHolder.bindView(model)
            }
            is JSONObject -> {
                val storeHolder = holder as StoreInfoHolder
                storeHolder.bindView(model)
            }
        }
    }

    fun swap(models: ArrayList<Any>) {
        // The caller's list is held directly, not copied.
        this.models = models
        notifyDataSetChanged()
    }

}
