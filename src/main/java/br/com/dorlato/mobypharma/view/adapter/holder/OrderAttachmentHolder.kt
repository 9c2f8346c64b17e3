/*
 * Shows one order attachment as a row with a title, description, a thumbnail decoded off the main
 * thread, and optional open and delete actions. bindView first resets the row and cancels any
 * thumbnail task from the holder's previous binding. It then either starts a DownloadImageTask or
 * switches to an error layout. The task is an inner class, so its onPostExecute can swap the
 * holder's spinner for the image. The readonly flag controls delete visibility, and the open
 * action is enabled only for attachments whose image finished loading without error.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class OrderAttachmentHolder (viewItem: View,
                                             var onClickItem : OrderAttachmentAdapter.OnClickItem? = null,
                                             var onClickDelete : OrderAttachmentAdapter.OnClickItem? = null)
    : RecyclerView.ViewHolder(viewItem) {

    //region Components
    var container: LinearLayout
    var layoutItem: LinearLayout
    var layoutImg: FrameLayout
    var img : CircleImageView
    var imgWarning : ImageView
    var progressbar : ProgressBar
    var labelTitle : TextView
    var labelDescription : TextView
    var delAttachment : LinearLayout
    //endregion

    private var imageTask : AsyncTask<File, Bitmap, Bitmap>? = null

    init {
        container = viewItem.findViewById(R.id.container)
        layoutItem = viewItem.findViewById(R.id.layoutItem)
        layoutImg = viewItem.findViewById(R.id.layoutImg)
        img = viewItem.findViewById(R.id.img)
        imgWarning = viewItem.findViewById(R.id.imgWarning)
        progressbar = viewItem.findViewById(R.id.progressbar)
        labelTitle = viewItem.findViewById(R.id.labelTitle)
        labelDescription = viewItem.findViewById(R.id.labelDescription)
        delAttachment = viewItem.findViewById(R.id.delAttachment)

    }

    /**
     * hideLayoutOnError hides the whole row instead of only showing the warning layout. readonly
     * hides the delete control.
     */
    fun bindView(model : IModel,
                 context: Context,
                 readonly : Boolean,
                 hideLayoutOnError : Boolean)
    {
        // Placeholder entries return early and leave the row views as they were.
        if(model is EmptyModel) return

        // Any other IModel type fails this cast outside the try block, so the exception reaches
        // the caller.
        val model = model as OrderAttachmentModel

        container.visibility = View.VISIBLE
        labelTitle.text = model.title
        labelDescription.text = model.description

        layoutImg.visibility = View.VISIBLE
        imgWarning.visibility = View.GONE

        // A task started for an earlier binding of this holder must not show its bitmap here.
        imageTask?.cancel(false)
        imageTask = null

        try {

            // A model already flagged with a load error goes straight to the catch block's error
            // layout.
            if ((model as OrderAttachmentModel).loadImgError) {
                throw(Exception("Force error layout"))
            }

            // The spinner shows and the image stays blank until the task's onPostExecute swaps
            // them back.
            progressbar.visibility = View.VISIBLE
            img.visibility = View.GONE
            img.setImageBitmap(null)

            // A null file makes the !! throw before execute. That also falls through to the error
            // layout.
            imageTask = DownloadImageTask(
                layoutImg,
                (model as OrderAttachmentModel).loadImgComplete
            ).execute(
                (model as OrderAttachmentModel).file!!
            )
        } catch (ex: Exception) {

            layoutImg.visibility = View.GONE
            imgWarning.visibility = View.VISIBLE
            // Overwrites the title and description set above with generic error strings.
            labelTitle.text = context.getString(R.string.label_ops)
            labelDescription.text = context.getString(R.string.error_load_attachment)

            if (hideLayoutOnError) {
                container.visibility = View.GONE
            }
        }

        //OnClickItem
        if (onClickItem != null && !model.loadImgError && model.loadImgComplete) {
            // Enabled only when there is a callback, no error flag, and loadImgComplete is true.
            // In all other cases the listener is cleared, so a recycled row cannot open an earlier
            // model.
            layoutItem.setOnClickListener({
                onClickItem?.onClick(model as OrderAttachmentModel)
            })
        } else {
            layoutItem.setOnClickListener(null)
        }

        //OnClickDelete
        if (readonly) {
            delAttachment.visibility = View.GONE
        } else {
            delAttachment.visibility = View.VISIBLE

            // With no delete callback, no listener is installed here.
            if (onClickDelete != null) {
                delAttachment.setOnClickListener({
                    onClickDelete?.onClick(model as OrderAttachmentModel)
                })
            }
        }

    }

    /**
     * view is the image container where onPostExecute looks up img. loadImgComplete is captured at
     * bind time, so later changes to the model do not affect a running task.
     */
    private inner class DownloadImageTask(internal var view : View, internal var loadImgComplete : Boolean) : AsyncTask<File, Bitmap, Bitmap>() {

        override fun doInBackground(vararg params: File): Bitmap? {

            var bitmap: Bitmap? = null
            try {
                // When loadImgComplete is false, nothing is decoded and null is returned.
                // Otherwise the file is downsampled and rotated, then passed with 300 to
                // getResizedBitmap.
                if(loadImgComplete) {
                    bitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(params[0])
                    bitmap = ImageUtil.getResizedBitmap(bitmap!!, 300)
                }
            } catch (ex: Exception) {
                // Decode failures are only logged, and the task still completes with a null
                // bitmap.
                Log.e("Error",ex.message ?: ex.toString())
                ex.printStackTrace()
            }

            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            // AsyncTask skips this callback after cancel, so a task from a previous binding cannot
            // overwrite the row. When loadImgComplete is false, the spinner stays visible. A null
            // result still makes img visible, but empty.
            if(loadImgComplete) {
                (view.findViewById<View>(br.com.dorlato.mobypharma.R.id.img) as ImageView).setImageBitmap(result)
                progressbar.visibility = View.GONE
                img.visibility = View.VISIBLE
            }
        }

    }
}
