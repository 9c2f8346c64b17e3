/*
 * Shows installment options, held as JSON objects, in a RecyclerView. Each row is inflated from
 * item_parcelamento into a SelectParcelamentoHolder. The Context given at construction is passed
 * to every bind, while the click callback is handed over once, when a holder is created.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.SelectParcelamentoHolder
import br.com.dorlato.mobypharma.R

import org.json.JSONObject

class SelectParcelamentoAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: List<JSONObject> = ArrayList()
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    interface OnClickItem {
        fun onClick(model: JSONObject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The callback is fixed into each holder here, so setOnClickItem must be called before the
        // first holder is created.
        return SelectParcelamentoHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_parcelamento, parent, false),
            onClickItem
        )
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]
        (holder as SelectParcelamentoHolder).bindView(model, context)
    }

    fun swap(models: List<JSONObject>) {
        // Stores the given list itself rather than a copy and then rebinds every row. Later edits
        // to that list appear only after another notification.
        this.models = models
        notifyDataSetChanged()
    }
}
