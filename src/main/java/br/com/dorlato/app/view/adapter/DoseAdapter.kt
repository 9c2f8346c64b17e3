/*
 * Shows dose rows, subtitle headers, a loading row and empty rows in one RecyclerView.
 * getItemViewType maps each model class to an integer type, onCreateViewHolder inflates the layout
 * and holder for that type, and onBindViewHolder fills the holder from the model at the same
 * position. swap replaces the whole list, and dose holders get the click listener when they are
 * created.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.DoseHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoadingModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.adapter.holder.LoadingHolder

class DoseAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is read only in onCreateViewHolder, so holders built before setOnClickItem keep the
     * listener they had then.
     */
    private var onClickItem: OnClickItem? = null
    /**
     * Type 0 is the fallback: EmptyModel, unknown models and out-of-range positions all map here
     * and get the empty layout.
     */
    private var typeEmpty: Int = 0
    private var models: MutableList<IModel> = mutableListOf()

    private val typeDose = 1
    private val typeSubtitle = 2
    private val typeLoading = 3

    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeDose -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dose, parent, false)
                DoseHolder(view, onClickItem)
            }
            typeSubtitle -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dose_subtitle, parent, false)
                // Subtitle rows reuse DoseHolder with no listener, so tapping a header reports
                // nothing.
                DoseHolder(view, null)
            }
            typeLoading -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                LoadingHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                EmptyHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            val model = models[position]
            return when (model) {
                is DoseModel -> typeDose
                is SubtitleModel -> typeSubtitle
                is EmptyModel -> typeEmpty
                is LoadingModel -> typeLoading
                else -> typeEmpty
            }
        }

        return typeEmpty
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the model's hashCode, so models with equal hashes share an id.
        return models[position].hashCode().toLong()
    }

    /**
     * This compares by hashCode and scans to the end, so the last match wins, and it returns -1
     * when nothing matches. For example, hashes [7, 9, 7] searched for 7 give 2.
     */
    fun getPosition(model: IModel): Int {
        var index = -1
        models.withIndex().forEach {
            if (it.value.hashCode() == model.hashCode()) {
                index = it.index
            }
        }
        return index
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        // Loading rows are never bound and show their layout as inflated. The cast relies on
        // getItemViewType having picked a DoseHolder for both model types.
        if (model is DoseModel || model is SubtitleModel) {
            val holderDose = holder as DoseHolder
            val resource = activity.resources
            val theme = activity.theme
            val context = activity.applicationContext
            holderDose.bindView(model, resource, theme, context)
        } else if (model is EmptyModel) {
            val holderEmpty = holder as EmptyHolder
            holderEmpty.bindView(model)
        }
    }

    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        // This keeps the caller's list object rather than a copy. Pass false when the caller will
        // signal changes itself.
        this.models = models as MutableList<IModel>
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    interface OnClickItem {
        fun onClick(model: DoseModel)
    }

    fun getQtdDosesTomadas(): Int {
        // Only DoseModel rows with a non-null dataTomada count; subtitle, loading and empty rows
        // never do.
        return models.filter { it is DoseModel && it.dataTomada != null }.size
    }
}
