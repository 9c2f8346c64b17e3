/*
 * Shows alarms in a RecyclerView with swipe-to-reveal rows, placeholder rows and name filtering.
 * swap keeps two lists: models is what is displayed, and modelsFull is an unfiltered copy that the
 * filter searches. The filter builds a new list in performFiltering, and publishResults swaps that
 * list into models and refreshes the view. Every bind also records its holder by position, so
 * callers can reach a row's views through getHolder.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.AlarmHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.chauthai.swipereveallayout.ViewBinderHelper

class AlarmAdapter(private var activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    private var onClickItem: AlarmAdapter.OnClickItem? = null
    private var onDeleteClickItem: AlarmAdapter.OnDeleteClickItem? = null
    private var onLongClickItem: AlarmAdapter.OnLongClickItem? = null
    /**
     * View type codes: 0 for placeholder rows and 1 for alarms.
     */
    private var typeEmpty = 0
    private var models = mutableListOf<IModel>()
    private var modelsFull = mutableListOf<IModel>()
    private val typeAlarm = 1
    /**
     * Keeps the open or closed state of each row's swipe layout, keyed by a string per model.
     */
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * Maps each position to the holder most recently bound there; positions that were never bound
     * have no entry.
     */
    var holderHasMap: HashMap<Int, RecyclerView.ViewHolder> = HashMap()

    interface OnClickItem {
        fun onClick(model: AlarmModel)
    }
    interface OnLongClickItem {
        fun onLongClick(model: AlarmModel)
    }

    interface OnDeleteClickItem {
        fun onClick(model: AlarmModel)
    }

    fun setOnClickItem(onClickItem: AlarmAdapter.OnClickItem) {
        this.onClickItem = onClickItem
    }

    fun setOnLongClickItem(onLongClickItem: AlarmAdapter.OnLongClickItem) {
        this.onLongClickItem = onLongClickItem
    }

    fun setOnDeleteClickItem(onDeleteClickItem: AlarmAdapter.OnDeleteClickItem) {
        this.onDeleteClickItem = onDeleteClickItem
    }

    /**
     * The three listeners are captured when a holder is created, so the setters must be called
     * before rows are first laid out.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?

        if (viewType == typeAlarm) {
            holder = AlarmHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false),
                onClickItem,
                onLongClickItem,
                onDeleteClickItem
            )
        } else {
            holder =
                EmptyHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                )
        }

        return holder
    }

    override fun getItemCount(): Int = models.size

    /**
     * Out-of-range positions and unknown model types fall back to the placeholder type.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = typeEmpty

        if (position >= 0 && position < models.size) {
            val model = models[position]

            if (model is AlarmModel) {
                viewType = typeAlarm
            } else if (model is EmptyModel) {
                viewType = typeEmpty
            }
        }

        return viewType
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        if (model is EmptyModel) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.bindView(model)
        } else if (model is AlarmModel) {
            (holder as AlarmHolder).apply {
                // Allowing only one open row means swiping a row open closes any other open row.
                // The row is keyed by the model's toString and closed on every bind, so a reused
                // holder never shows a previous row's open state.
                viewBinderHelper.setOpenOnlyOne(true)
                viewBinderHelper.bind(holder.swipelayout, models[position].toString())
                viewBinderHelper.closeLayout(models[position].toString())
                this.bindView(model = model, resources = activity.resources, theme =  activity.theme, context =  activity.applicationContext)
                // Overwrites any earlier holder stored for this position.
                this@AlarmAdapter.holderHasMap.put(position, holder)
            }
        }
    }

    /**
     * modelsFull gets its own copy, so replacing models during filtering never changes the set
     * that later searches run against. Passing false skips the refresh for callers that notify the
     * view themselves.
     */
    fun swap(models: List<IModel>, notifyDataSetChanged: Boolean = true) {
        this.models = models as MutableList<IModel>
        this.modelsFull = ArrayList(this.models)

        if (notifyDataSetChanged)
            this.notifyDataSetChanged()
    }

    /**
     * Returns null for a position that has not been bound yet.
     */
    fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return holderHasMap.get(position)
    }

    override fun getFilter(): Filter {
        return modelFilter
    }

    // Filters alarms by name, ignoring case and accents
    private val modelFilter = object : Filter() {
        // Android's Filter runs this step on a worker thread and passes the result to
        // publishResults. An empty query returns every entry, placeholders included. Otherwise
        // only AlarmModel entries are searched, so stored placeholders drop out.
        override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
            val filteredList = mutableListOf<IModel>()
            val util = StringUtil(activity.application)
            var emptyModel: EmptyModel

            if (charSequence.isEmpty()) {
                filteredList.addAll(this@AlarmAdapter.modelsFull)
            } else {
                // Trimming comes after lowercasing, so the query "  VIT " becomes "vit" and
                // matches an alarm named "Vitamina C" after both pass through stripAccents.
                val filterPattern = charSequence.toString().toLowerCase().trim()

                for (model in this@AlarmAdapter.modelsFull) {
                    if (model is AlarmModel) {
                        // nome is asserted non-null, so an alarm without a name throws during
                        // filtering.
                        if (util.stripAccents(model.nome!!.toLowerCase())
                                .contains(util.stripAccents(filterPattern))
                        ) {
                            filteredList.add(model)
                        }
                    }
                }
            }

            // A search with no hits still yields one row: a placeholder carrying the no-data
            // label.
            if (filteredList.size == 0) {
                emptyModel = EmptyModel().apply {
                    this.text = util.getString(R.string.label_alarm_no_data)
                }

                filteredList.add(emptyModel)
            }

            val results = Filter.FilterResults()
            results.values = filteredList

            return results
        }

        // The filtered list replaces models only when models already holds entries. When models is
        // empty, the list stays empty, but the view is still refreshed.
        override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
            if (models.size > 0) {
                try {
                    models = mutableListOf()
                    models.addAll(filterResults.values as MutableList<IModel>)
                } catch (e: Exception) {
                    println("AlarmAdapter publishResults error: " + e.cause)
                }
            }

            notifyDataSetChanged()
        }
    }

}
