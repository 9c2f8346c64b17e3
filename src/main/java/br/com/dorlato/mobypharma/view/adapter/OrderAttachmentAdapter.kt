/*
 * Lists order attachments in a RecyclerView and picks either a full attachment row or a no-data
 * row from the model type. The caller hands over the list through swap and registers item and
 * delete listeners. Those listeners are read when a holder is created, so set them before rows are
 * laid out. Every row, empty or not, is bound by OrderAttachmentHolder with the readonly and
 * hideLayoutInError flags.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.holder.OrderAttachmentHolder

class OrderAttachmentAdapter(var context: Context, var readonly: Boolean = false, var hideLayoutInError: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItem {
        fun onClick(model: OrderAttachmentModel)
    }

    private var models: MutableList<IModel> = ArrayList()

    private var onClickItem : OrderAttachmentAdapter.OnClickItem? = null
    fun setOnClickItem(onClickItem: OrderAttachmentAdapter.OnClickItem) {
        this.onClickItem = onClickItem
    }

    private var onClickDelete : OrderAttachmentAdapter.OnClickItem? = null
    fun setOnClickDelete(onClickDelete: OrderAttachmentAdapter.OnClickItem) {
        this.onClickDelete = onClickDelete
    }

    private var typeEmpty = 0
    private val typeOrderAttachment = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOrderAttachment) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_order_attachment, parent, false)
            // The listener values are passed in here, so setting a listener later does not reach
            // holders that already exist.
            OrderAttachmentHolder(itemView, onClickItem, onClickDelete)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_order_attachment_no_data, parent, false)
            OrderAttachmentHolder(itemView, null, null)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        var type = typeEmpty
        // Out-of-range positions, and models of neither type, fall back to typeEmpty and the
        // no-data layout.
        if (position in 0 until models.size) {
            when (models[position]) {
                is OrderAttachmentModel -> type = typeOrderAttachment
                is EmptyModel -> type = typeEmpty
            }
        }

        return type
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the model's hashCode, so two models with equal hashes share an id.
        return models[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = this.models[position]
        val emptyHolder = holder as OrderAttachmentHolder
        emptyHolder.bindView(model, this.context, readonly, hideLayoutInError)
    }

    fun swap(models: List<IModel>) {
        // The caller's list is held directly, not copied.
        this.models = models as MutableList<IModel>
        notifyDataSetChanged()
    }

    fun getPosition(model: OrderAttachmentModel) : Int {
        var position = -1

        var index = 0
        for (item in models) {
            // Matching is by hashCode and the scan continues after a hit, so the last matching
            // index wins; -1 means nothing matched. Example: hashes [7, 3, 7] and a model hashing
            // to 7 give 2.
            if (item.hashCode() == model.hashCode()) {
                position = index
            }
            ++index
        }

        return position
    }

}
