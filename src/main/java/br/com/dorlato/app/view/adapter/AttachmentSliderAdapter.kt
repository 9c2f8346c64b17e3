/*
 * Pages through attachment images in a ViewPager and decodes each file on a background task when
 * its page is created. instantiateItem inflates the page, starts the decode and wires the click
 * callback. onPostExecute places the bitmap, hides the spinner and counts the position as loaded
 * only once. Each page is keyed by its own root view, so destroyItem and isViewFromObject work on
 * that view directly.
 */
package br.com.dorlato.app.view.adapter

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.data.model.AttachmentModel

import com.rey.material.widget.ProgressView

import java.io.File

import kotlin.properties.Delegates

class AttachmentSliderAdapter(
    private val attachmentList: ArrayList<AttachmentModel>,
    private val onClickImage: OnClickItem?
) : PagerAdapter() {

    /**
     * Positions whose image has finished loading at least once. Pages that are destroyed and
     * created again are not counted twice.
     */
    private val loadedPositions = HashSet<Int>()

    /**
     * Logs once the number of distinct loaded positions reaches the page count. For example, with
     * 3 attachments, loading pages 0, 1 and 2 brings it to 3 and it logs; reloading page 0 adds
     * nothing.
     */
    var qtdImgLoaded: Int by Delegates.observable(0) { p, old, new ->
        if (new == count) {
            println("AttachmentSliderAdapter: all images loaded")
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return attachmentList.size
    }

    /**
     * The page is added at index 0 and returned as its own key, which isViewFromObject then
     * compares by equality.
     */
    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val inflate =
            LayoutInflater.from(view.context).inflate(R.layout.item_attachment_slider, view, false)

        if (count > 0)
            DownloadImageTask(inflate, position).execute(attachmentList[position].file)

        inflate.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (onClickImage != null)
                        onClickImage.onClick(attachmentList[position])
                }
            }
        )

        view.addView(inflate, 0)

        return inflate
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    private fun imageLoadFinish(view: View) {
        val progressBar = view.findViewById<ProgressView>(br.com.dorlato.mobypharma.R.id.loading_progress_xml)
        progressBar.visibility = View.GONE
    }

    /**
     * No page state is saved or restored; pages are rebuilt and their images decoded again.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    override fun saveState(): Parcelable? { return null }

    interface OnClickItem {
        fun onClick(model: AttachmentModel)
    }

    private inner class DownloadImageTask(internal var view: View, private val position: Int) :
        AsyncTask<File, Bitmap, Bitmap>() {

        /**
         * Only the first file is decoded. Any failure is logged and gives a null bitmap instead of
         * an exception.
         */
        override fun doInBackground(vararg file: File): Bitmap? {
            var mIcon11: Bitmap? = null
            try {
                mIcon11 = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(file[0])
            } catch (e: Exception) {
                Log.e("Error", e.message.toString())
                e.printStackTrace()
            }

            return mIcon11
        }

        /**
         * Runs on the UI thread. A null result clears the image, and the spinner is hidden whether
         * or not decoding succeeded.
         */
        override fun onPostExecute(result: Bitmap?) {
            val iv = view.findViewById(br.com.dorlato.mobypharma.R.id.image) as ImageView
            iv.setImageBitmap(result)

            if (loadedPositions.add(position))
                qtdImgLoaded++

            this@AttachmentSliderAdapter.imageLoadFinish(view)
        }
    }
}
