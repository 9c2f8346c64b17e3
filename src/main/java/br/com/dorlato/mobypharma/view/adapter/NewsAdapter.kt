/*
 * Drives a paged news feed in a RecyclerView: NewsModel rows use a NewsHolder with share and more
 * listeners, a LoadingModel row shows item_loading at the end while more news is fetched, and
 * other entries use an EmptyHolder. Callers either replace everything with swap or append pages in
 * the order addLoading then add, where add drops the loading row before appending. Each mutation
 * issues the matching fine-grained notify call, so existing rows are not rebound.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.holder.EmptyHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LoadingModel
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.adapter.holder.LoadingHolder
import br.com.dorlato.mobypharma.view.adapter.holder.NewsHolder

class NewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: ArrayList<IModel> = arrayListOf()
    private val typeNews = 1
    private val typeLoading = 2
    private val typeEmpty = 3
    /**
     * Both listeners are captured by each NewsHolder when it is created, so they need to be set
     * before the first layout.
     */
    private var onClickShare: OnClickItem? = null
    private var onClickMore: OnClickItem? = null


    fun addLoading() {
        models.add(LoadingModel())
        notifyItemInserted(models.size - 1)
    }

    fun removeLoading() {
        if (models.isNotEmpty()) {
            var pos: Int = -1
            // pos ends at the last LoadingModel index, so only that one entry is removed.
            models.forEachIndexed { index, iModel ->
                if (iModel is LoadingModel) pos = index
            }
            if (pos != -1) {
                models.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
    }

    fun add(newsList: List<IModel>) {

        removeLoading()

        // Both branches append the new entries at the end of the list.
        if (models.isNotEmpty()) {
            models.addAll(models.size, newsList)
        } else {
            models.addAll(newsList)
        }

        // Example: 10 news items plus a loading row make 11 entries; adding 5 removes the loading
        // row (10 left) and appends (15), so the inserted range starts at 15 - 5 = 10 with a count
        // of 5.
        notifyItemRangeInserted(models.size - newsList.size, newsList.size)
    }

    fun swap(models: List<IModel>) {
        // The list must be an ArrayList at runtime; it is kept by reference, so later add and
        // addLoading calls modify the caller's list.
        this.models = models as ArrayList<IModel>
        this.notifyDataSetChanged()
    }

    fun setOnClickShare(onClickItem: OnClickItem) {
        this.onClickShare = onClickItem
    }
    fun setOnClickMore(onClickItem: OnClickItem) {
        this.onClickMore = onClickItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeLoading -> LoadingHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            )

            typeNews -> NewsHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false),
                onClickShare,
                onClickMore
            )

            else -> EmptyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < models.size) {
            return when (models[position]) {
                is LoadingModel -> typeLoading
                is NewsModel -> typeNews
                else -> typeEmpty
            }
        }
        // 0 matches no view type, so onCreateViewHolder falls to its else branch and builds an
        // EmptyHolder.
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model: IModel = models[position]
        // Loading rows need no binding, and an empty row is bound only when its model really is an
        // EmptyModel.
        when (getItemViewType(position)) {

            typeNews -> (holder as NewsHolder).bindView(model as NewsModel)
            typeEmpty -> (model as? EmptyModel)?.let { (holder as EmptyHolder).bindView(it) }
        }
    }

    interface OnClickItem {
        fun onClick(model: NewsModel)
    }

}
