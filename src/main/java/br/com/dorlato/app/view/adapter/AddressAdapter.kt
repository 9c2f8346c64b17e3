/*
 * Feeds a RecyclerView a mixed list of address rows and placeholder rows, and picks the holder and
 * layout from each entry's runtime type. Callers load data through swap, which can also mark one
 * address as selected by matching hash codes. When a row is bound, its AddressHolder is told
 * whether its position is the selected one.
 */
package br.com.dorlato.app.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.AddressHolder
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel

/**
 * Both flags are handed unchanged to every AddressHolder created, so changing them affects only
 * holders created afterwards.
 */
class AddressAdapter(var useRightIcon: Boolean = false, var useRadioButton: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onClickItem: AddressAdapter.OnClickItem? = null
    /**
     * View type codes: 0 for placeholder rows and 1 for addresses; getItemViewType and
     * onCreateViewHolder must agree on them.
     */
    private var typeEmpty = 0
    private var models = mutableListOf<IModel>()
    private val typeAddress = 1

    /**
     * A value of -1 means no row is selected, since no bound position ever equals it.
     */
    var positionSelected: Int = -1

    interface OnClickItem {
        fun onClick(model: AddressModel)
    }

    fun setOnClickItem(onClickItem: AddressAdapter.OnClickItem) {
        this.onClickItem = onClickItem
    }

    /**
     * The click listener is captured when a holder is created, so setOnClickItem has to be called
     * before the list first lays out rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?

        if (viewType == typeAddress) {
            holder = AddressHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false),
                onClickItem,
                useRightIcon,
                useRadioButton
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
     * Out-of-range positions and entries that are neither addresses nor placeholders fall back to
     * the placeholder type.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = typeEmpty

        if (position >= 0 && position < models.size) {
            val model = models[position]

            if (model is AddressModel) {
                viewType = typeAddress
            } else if (model is EmptyModel) {
                viewType = typeEmpty
            }
        }

        return viewType
    }

    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    /**
     * The casts rely on getItemViewType having chosen the matching holder for this position;
     * entries of any other model type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = models[position]

        if (model is EmptyModel) {
            val emptyHolder = holder as EmptyHolder
            emptyHolder.bindView(model)
        } else if (model is AddressModel) {
            val addressHolder =
                holder as AddressHolder
            addressHolder.bindView(model, position == positionSelected)
        }
    }

    /**
     * positionSelected is recomputed only when modelSelected is given; otherwise the previous
     * index is kept against the new list.
     */
    fun swap(models: List<IModel>, modelSelected: AddressModel? = null) {
        this.models = models as MutableList<IModel>

        if (modelSelected != null)
            positionSelected = this.getPosition(modelSelected)

        this.notifyDataSetChanged()
    }

    /**
     * Matches by hashCode and does not stop at the first hit, so the last match wins. For example,
     * with hashes [5, 9, 5] and a target hashing to 5, the result is 2. It returns -1 when nothing
     * matches.
     */
    fun getPosition(model: IModel): Int {
        var position = -1
        var ii = 0
        models.forEach {
            if (it.hashCode() == model.hashCode()) {
                position = ii
            }
            ii++
        }
        return position
    }

}
