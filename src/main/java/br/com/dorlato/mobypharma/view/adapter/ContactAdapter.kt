/*
 * Lists store contacts in a RecyclerView: each StoreContactModel is bound by a ContactHolder on
 * item_contact together with the adapter's current location, and EmptyModel entries use an
 * EmptyHolder on item_empty. swap installs a new list and redraws every row. The listener from
 * setOnClickItem is passed to each ContactHolder at creation, so it should be set before the list
 * first lays out.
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
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.adapter.holder.ContactHolder

class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only at bind time, so assigning a new value changes rows only once they are bound
     * again, for example after swap.
     */
    var location: Location? = null
    private var models: ArrayList<IModel> = arrayListOf()
    private val typeEmpty = 0
    private val typeContact = 1
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeContact) {
            ContactHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false),
                onClickItem
            )
        } else {
            EmptyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Other IModel types and out-of-range positions map to typeEmpty, which yields an
        // EmptyHolder.
        if (position >= 0 && position < models.size) {
            when (models[position]) {
                is StoreContactModel -> return typeContact
                is EmptyModel -> return typeEmpty
            }
        }
        return typeEmpty
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A model of any other type is left unbound.
        when (models[position]) {
            is EmptyModel -> {
                (holder as EmptyHolder).bindView(models[position] as EmptyModel)
            }
            is StoreContactModel -> {
                (holder as ContactHolder).bindView(models[position] as StoreContactModel, location)
            }
        }
    }

    fun swap(models: ArrayList<IModel>) {
        // The given list itself is stored, so the caller should not change it without a notify
        // call.
        this.models = models
        this.notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: StoreContactModel)
    }

}
