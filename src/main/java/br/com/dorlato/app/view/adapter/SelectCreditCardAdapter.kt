/*
 * Displays a list of credit-card JSON objects in a RecyclerView and tracks one selected row. Each
 * row is inflated from item_credit_card into a SelectCreditCardHolder, which receives the click
 * callback and the radio-button flag. On every bind the adapter tells the holder whether its
 * position is the selected one. Callers load data through swap and move the selection with
 * selectPosition.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.SelectCreditCardHolder
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

class SelectCreditCardAdapter(var useRadioButton: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: List<JSONObject> = ArrayList()
    private var onClickItem: OnClickItem? = null
    /**
     * The value -1 means no row is selected, so no position matches in onBindViewHolder until
     * selectPosition is called.
     */
    var positionSelected: Int = -1

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    interface OnClickItem {
        fun onClick(model: JSONObject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The callback and useRadioButton are read only when a holder is created. setOnClickItem
        // therefore has to run before holders exist, because holders built earlier keep the
        // earlier, possibly null, callback.
        return SelectCreditCardHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_credit_card, parent, false),
            onClickItem,
            useRadioButton
        )
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemId(position: Int): Long {
        // Widens the model's Int hashCode to Long, so two models with the same hashCode get the
        // same id.
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        (holder as SelectCreditCardHolder).bindView(model, position == positionSelected)
    }

    fun swap(models: List<JSONObject>) {
        this.models = models
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        val oldPosition = positionSelected
        positionSelected = position
        // Only the old and new rows are rebound. For example, moving from 2 to 5 refreshes rows 2
        // and 5, while selecting 5 again refreshes nothing.
        if (oldPosition != position) {
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
    }
}
