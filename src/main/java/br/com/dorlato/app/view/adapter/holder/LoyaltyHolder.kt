/*
 * Binds a loyalty gift row: the title and points come from a LoyaltyGiftModel, and the picture is
 * loaded asynchronously by Picasso into imageView while a ProgressView is shown. A failed load and
 * an empty picture URL both end in errorLoadImage, which shows a placeholder drawable and hides
 * the spinner. Taps are forwarded to LoyaltyAdapter's OnClickItem.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.LoyaltyAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel

import com.rey.material.widget.ProgressView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class LoyaltyHolder(viewItem: View, var onClickItem: LoyaltyAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    var labelTitle: TextView
    var imageView: ImageView
    var loadingImage: ProgressView
    var labelPoints: TextView

    init {
        labelTitle = viewItem.findViewById(R.id.labelTitle) as TextView
        imageView = viewItem.findViewById(R.id.imageView) as ImageView
        loadingImage = viewItem.findViewById(R.id.loading_progress_xml) as ProgressView
        labelPoints = viewItem.findViewById(R.id.labelPoints) as TextView
    }

    fun bindView(model: LoyaltyGiftModel, context: Context) {
        labelTitle.text = model.name
        // The points value is a format argument of the short points string resource.
        labelPoints.text = context.getString(R.string.label_gift_points_short, model.points)


        // An empty URL skips the network load entirely.
        if (model.picture.isNotEmpty()) {

            Picasso.get()
                    .load(model.picture)
                    .into(imageView, object : Callback {
                        override fun onSuccess() {

                            loadingImage.visibility = View.GONE
                        }

                        override fun onError(e: Exception) {

                            errorLoadImage()

                        }
                    })
        } else {
            // This cancels any earlier load still aimed at this recycled imageView, so a late
            // result cannot replace the placeholder.
            Picasso.get().cancelRequest(imageView)
            errorLoadImage()
        }

        onClickItem?.let {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }

    /**
     * Shared by the load-failure callback and the empty-URL branch.
     */
    fun errorLoadImage() {
        imageView.setImageResource(R.drawable.ic_no_data)
        loadingImage.visibility = View.GONE
    }


}
