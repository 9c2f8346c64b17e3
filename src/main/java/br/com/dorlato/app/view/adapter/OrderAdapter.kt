/*
 * Feeds a RecyclerView with order rows and placeholder rows, and narrows that list by text the
 * user types. swap() installs a new list for display and keeps a separate copy as the unfiltered
 * source. The filter searches that copy on a worker thread, and publishResults() replaces the
 * displayed list on the UI thread. getItemViewType() picks a holder kind for each entry,
 * onCreateViewHolder() builds an OrderHolder wired to the six click listeners, and
 * onBindViewHolder() resets that holder's swipe layout and fills it, recording it by position for
 * getHolder().
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.app.view.adapter.holder.OrderHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.chauthai.swipereveallayout.ViewBinderHelper

import java.text.DecimalFormat

class OrderAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Each listener is handed to an OrderHolder when the holder is created, so the setters must
     * run before the list is first laid out. A holder built earlier keeps whatever listener was
     * set at that moment, which may be null.
     */
    private var onClickItem: OnClickItem? = null

    private var onLongClickItem: OnLongClickItem? = null

    private var onPayClickItem: OnPayClickItem? = null

    private var onRepeatClickItem: OnRepeatClickItem? = null

    private var onDetailClickItem: OnDetailClickItem? = null

    private var onMessageClickItem: OnMessageClickItem? = null

    /**
     * View-type code for placeholder rows. It is also returned for unknown model types and for
     * out-of-range positions, so all of these get an EmptyHolder.
     */
    private var typeEmpty: Int = 0

    /**
     * Entries currently shown. Both swap() and publishResults() replace this list.
     */
    private var models = mutableListOf<IModel>()

    /**
     * Unfiltered copy made in swap(). The filter always searches this copy, so clearing the search
     * text can widen a narrowed list again.
     */
    private var modelsFull = mutableListOf<IModel>()

    private val typeOrder = 1

    private val viewBinderHelper = ViewBinderHelper()

    /**
     * Last holder bound at each adapter position. An entry is added only when an OrderModel is
     * bound and is never removed, so a position can map to a holder that now shows a different
     * row.
     */
    var holderHasMap: HashMap<Int, RecyclerView.ViewHolder> = HashMap()

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    fun setOnLongClickItem(onLongClickItem: OnLongClickItem) {
        this.onLongClickItem = onLongClickItem
    }

    fun setOnPayClickItem(onPayClickItem: OnPayClickItem) {
        this.onPayClickItem = onPayClickItem
    }

    fun setOnRepeatClickItem(onRepeatClickItem: OnRepeatClickItem) {
        this.onRepeatClickItem = onRepeatClickItem
    }

    fun setOnDetailClickItem(onDetailClickItem: OnDetailClickItem) {
        this.onDetailClickItem = onDetailClickItem
    }

    fun setOnMessageClickItem(onMessageClickItem: OnMessageClickItem) {
        this.onMessageClickItem = onMessageClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder

        if (viewType == typeOrder) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
            // All six listeners are captured here, at creation time rather than at bind time.
            holder = OrderHolder(view, onClickItem, onLongClickItem, onPayClickItem, onRepeatClickItem, onDetailClickItem, onMessageClickItem)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyHolder(view)
        }

        return holder
    }

    override fun getItemCount() = models.size

    override fun getItemViewType(position: Int): Int {
        // Guards the list access, so a position outside 0 until size falls back to the placeholder
        // type instead of throwing.
        return if (position >= 0 && position < models.size) {
            when (models[position]) {
                is OrderModel -> typeOrder
                is EmptyModel -> typeEmpty
                else -> typeEmpty
            }
        } else {
            typeEmpty
        }
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the model's hashCode, so models that compare equal get the same id.
        return models[position].hashCode().toLong()
    }

    fun getItem(position: Int): OrderModel? {
        // Returns null when the entry is a placeholder rather than an order. A position outside
        // the list throws from the list access.
        return models[position] as? OrderModel
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        when (model) {
            is EmptyModel -> (holder as EmptyHolder).bindView(model)
            is OrderModel -> {

                (holder as OrderHolder).apply {
                    // With setOpenOnlyOne(true), opening one row's swipe layout closes any other
                    // open row. The row is then bound under its model's toString() key and closed,
                    // so a recycled view does not show the previous row's revealed actions.
                    viewBinderHelper.setOpenOnlyOne(true)
                    viewBinderHelper.bind(swipelayout, models[position].toString())
                    viewBinderHelper.closeLayout(models[position].toString())
                    bindView(model, activity.resources, activity.theme)
                }
                holderHasMap[position] = holder
            }
        }
    }

    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        // The caller's list object itself becomes the displayed list. publishResults() later
        // assigns a new list rather than editing this one.
        this.models = models as MutableList<IModel>
        this.modelsFull = mutableListOf<IModel>().apply {
            addAll(models)
        }
        // Passing false leaves the refresh to the caller.
        if (notifyDataSetChanged) notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnLongClickItem {
        fun onLongClick(model: OrderModel)
    }

    interface OnPayClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnRepeatClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnDetailClickItem {
        fun onClick(model: OrderModel)
    }

    interface OnMessageClickItem {
        fun onClick(model: OrderModel)
    }

    private val modelFilter: Filter = object : Filter() {

        override fun performFiltering(constraint: CharSequence): FilterResults {

            var filteredListOrderHolder: ArrayList<IModel> = ArrayList()
            val stringUtil = StringUtil(activity.application)

            // An empty constraint restores every entry, placeholders included. A non-empty
            // constraint keeps only OrderModel entries.
            if (constraint.isEmpty()) {
                filteredListOrderHolder.addAll(modelsFull)
            } else {
                // For example, typing " Ped " gives the pattern "ped". A row matches if its
                // lowercased title, accent-stripped, contains the accent-stripped pattern, or if
                // its localized order-number label or formatted-price label contains the pattern.
                // A digit string can therefore match either the number or the price.
                val filterPattern = constraint.toString().toLowerCase().trim()
                for (model in modelsFull) {
                    if (model is OrderModel) {
                        if (stringUtil.stripAccents(model.tituloPedido!!.toLowerCase()).contains(stringUtil.stripAccents(filterPattern))
                                || activity.resources.getString(R.string.label_order_item_number, model.numeroPedido.toString()).toLowerCase().contains(filterPattern)
                                || activity.resources.getString(R.string.label_order_price, DecimalFormat(activity.resources.getString(R.string.format_price)).format(model.precoTotal)).toLowerCase().contains(filterPattern)
                        )
                            filteredListOrderHolder.add(model)
                    }
                }
            }

            // When nothing matches, a single placeholder carrying the no-data text is shown
            // instead of an empty list.
            if (filteredListOrderHolder.size == 0) {
                filteredListOrderHolder.add(EmptyModel().apply {
                    text = stringUtil.getString(R.string.label_order_no_data)
                })
            }

            val results = FilterResults()
            results.values = filteredListOrderHolder

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {

            // The displayed list is replaced only while it holds at least one entry; the view is
            // refreshed either way. If the cast throws, the error is printed and the list stays
            // empty, because it was already reset.
            if (models.size > 0) {
                try {
                    models = mutableListOf()
                    models.addAll(results.values as MutableList<IModel>)
                } catch (e: Exception) {
                    println("OrderAdapter publishResults error: ${e.cause}")
                }
            }
            notifyDataSetChanged()
        }
    }

    fun getHolder(position: Int): RecyclerView.ViewHolder? {
        // Returns null for any position whose order row has not been bound yet.
        return holderHasMap[position]
    }

    override fun getFilter(): Filter = modelFilter
}
