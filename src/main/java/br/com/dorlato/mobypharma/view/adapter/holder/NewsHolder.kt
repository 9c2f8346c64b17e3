/*
 * Binds one news item to a row view. The row shows a title, an HTML body with a collapsible
 * preview, a reformatted date, an optional remote image, and optional "more" and share buttons.
 * bindView runs each time the holder is reused, so each branch sets content or visibility
 * explicitly to overwrite what the previous item left behind.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.view.adapter.NewsAdapter

import com.rey.material.widget.ProgressView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat

/**
 * The callbacks are mutable properties, but bindView installs a listener only if a callback is
 * non-null when it runs.
 */
class NewsHolder(itemView: View,
                                  var onClickShare: NewsAdapter.OnClickItem? = null,
                                  var onClickMore: NewsAdapter.OnClickItem? = null) : RecyclerView.ViewHolder(itemView)
{

    var labelTitle: TextView
    var labelText: TextView
    var labelMore: TextView
    var imageView: ImageView
    var labelDate: TextView
    var btnShare : ImageButton
    var loadingImage : ProgressView
    var btnLoadMoreText : ImageView
    var btnMore : ImageButton

    /**
     * Height of the collapsed preview in lines. Text longer than this gets the expand/collapse
     * arrow.
     */
    private var maxLinesText = 3

    init {
        labelTitle = itemView.findViewById<TextView>(R.id.labelTitle)
        labelText = itemView.findViewById<TextView>(R.id.labelText)
        labelMore = itemView.findViewById<TextView>(R.id.labelMore)
        imageView = itemView.findViewById<ImageView>(R.id.imageView)
        labelDate = itemView.findViewById<TextView>(R.id.labelDate)
        btnShare = itemView.findViewById<ImageButton>(R.id.btnShare)
        loadingImage = itemView.findViewById(R.id.loading_progress_xml)
        btnLoadMoreText = itemView.findViewById(R.id.btnLoadMoreText)
        btnMore = itemView.findViewById(R.id.btnMore)
    }

    fun bindView(model: NewsModel)
    {
        btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_down)

        labelTitle.text = model.title
        labelText.text = model.text.fromHtml()

        val labelTextAux = labelText
        // labelTextAux is the same view. Lifting the limit before measuring makes lineCount
        // reflect the full text rather than a clamp left by the item previously bound here.
        labelTextAux.maxLines = 1000
        // Posted so the check runs after the new text is laid out, since lineCount is not
        // meaningful before layout.
        labelText.post {

            if (labelTextAux.lineCount > maxLinesText) {
                btnLoadMoreText.visibility = View.VISIBLE
                labelText.maxLines = maxLinesText
                btnLoadMoreText.setOnClickListener({
                    // Each click compares the current line count with the limit. Above it, the
                    // text collapses to three lines with a down arrow; otherwise it expands with
                    // an up arrow.
                    if (labelText.lineCount > maxLinesText) {
                        btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_down)
                        labelText.maxLines = maxLinesText
                    } else {
                        btnLoadMoreText.setImageResource(R.drawable.ic_keyboard_arrow_up)
                        labelText.maxLines = 1000
                    }
                })

            } else {
                btnLoadMoreText.visibility = View.GONE
            }

        }

        val format = SimpleDateFormat(DateUtil.Format.ISO_SSS.string)
        val newFormat = SimpleDateFormat(DateUtil.Format.DATE_BR.string)
        try {
            labelDate.visibility = View.VISIBLE
            // Parses the stored timestamp with the ISO pattern and prints it with the display
            // pattern. If parsing throws for any reason, the catch hides the date instead.
            labelDate.text = newFormat.format(format.parse(model.date))
        }
        catch (e: Exception)
        {
            labelDate.visibility = View.GONE
        }

        //Load Image
        if(model.image.isNotEmpty()) {
            // Picasso loads asynchronously. Both callbacks hide the spinner, and on error the
            // image is cleared so no picture from an earlier item remains.
            Picasso.get()
                .load(model.image)
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        loadingImage.visibility = View.GONE
                    }

                    override fun onError(e: Exception) {
                        imageView.setImageBitmap(null)
                        loadingImage.visibility = View.GONE
                    }
                })
        } else {
            // Cancels a load still pending from an item previously bound to this recycled view, so
            // it cannot fill in after the image is cleared.
            Picasso.get().cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }

        if(model.more.isNotEmpty())
        {
            btnMore.visibility = View.VISIBLE
        }
        else
        {
            btnMore.visibility = View.GONE
        }

        //Set OnClick
        if(onClickMore != null)
        {
            btnMore.setOnClickListener {
                // The callback is read at click time, so it uses whatever onClickMore holds then.
                onClickMore?.onClick(model)
            }
        }

        if(onClickShare != null)
        {
            btnShare.setOnClickListener {
                onClickShare?.onClick(model)
            }
        }

    }



}
