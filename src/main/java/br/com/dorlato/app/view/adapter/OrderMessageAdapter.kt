/*
 * Lists the messages of an order, choosing one of two message layouts by the sending channel and a
 * placeholder layout for anything else. swap() installs the list and refreshes the view.
 * getItemViewType() reads canalId, onCreateViewHolder() inflates the matching layout, and
 * onBindViewHolder() fills it. Both message layouts are given to OrderMessageHolder, so that
 * holder receives either view tree.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderMessageHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

class OrderMessageAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Placeholder view type, also used for unknown entries and out-of-range positions.
     */
    private var typeEmpty : Int = 0

    private var models = mutableListOf<IModel>()

    private val typeOrderMessageMobypharma = 1

    private val typeOrderMessageUser = 2

    private var onClickItem: OnClickItem? = null

    /**
     * Holders capture the listener when they are created, so this must be called before the list
     * is first laid out.
     */
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        val holder: RecyclerView.ViewHolder

        // Only the inflated layout differs between the two message types; both build the same
        // holder class with the same listener.
        if (viewType == typeOrderMessageMobypharma) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_message_mobypharma, parent, false)
            holder = OrderMessageHolder(view, onClickItem)
        } else if(viewType == typeOrderMessageUser) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_message_user, parent, false)
            holder = OrderMessageHolder(view, onClickItem)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }

        return holder
    }

    override fun getItemCount() = models.size

    override fun getItemViewType(position: Int): Int {
        // For example, canalId 1 yields view type 1 and the item_order_message_mobypharma layout.
        // canalId 2, 0 or any other value yields type 2 and the item_order_message_user layout.
        return if (position >= 0 && position < models.size) {
            when (models[position]) {
                is OrderMessageModel  -> {
                    // channel 1 marks messages sent by Mobypharma; any other channel is the user's
                    when((models[position] as OrderMessageModel).canalId){
                        1    -> typeOrderMessageMobypharma
                        else -> typeOrderMessageUser
                    }
                }
                is EmptyModel     -> typeEmpty
                else              -> typeEmpty
            }
        } else {
            typeEmpty
        }
    }

    /**
     * Derives the id from hashCode, so equal messages share an id.
     */
    override fun getItemId(position: Int) = models[position].hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        when (model) {
            is EmptyModel -> (holder as EmptyHolder).bindView(model)
            is OrderMessageModel -> (holder as OrderMessageHolder).bindView(model, activity.applicationContext)
        }
    }

    fun swap(models: List<IModel>) {
        // Keeps the given list object and refreshes the whole view.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: OrderMessageModel)
    }
}
