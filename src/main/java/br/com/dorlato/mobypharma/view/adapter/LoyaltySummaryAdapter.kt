/*
 * Lists Response.Point entries in a RecyclerView with a single row type: every row is a
 * LoyaltySummaryHolder inflated from item_loyalty_summary and bound with its point and the
 * adapter's context. swap replaces the list and redraws all rows. The click listener is given to
 * each holder when it is created, so setOnClickItem belongs before the first layout.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.holder.LoyaltySummaryHolder

class LoyaltySummaryAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: MutableList<Response.Point> = arrayListOf()
    private var typePoint = 0
    private var onClickItem: OnClickItem? = null

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LoyaltySummaryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_summary, parent, false),
            onClickItem
        )
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LoyaltySummaryHolder).bindView(models[position], context)
    }

    fun swap(models: List<Response.Point>) {
        // The cast only succeeds for a MutableList at runtime, and the list is kept as given, not
        // copied.
        this.models = models as MutableList<Response.Point>
        this.notifyDataSetChanged()
    }

    interface OnClickItem {
        fun onClick(model: Response.Point)
    }

}
