/*
 * Feeds a ViewPager with a single page showing the picture of one LoyaltyGiftModel.
 * instantiateItem inflates item_loyalty_gift_image, adds it to the pager and fills the picture,
 * loading the gift's picture through Picasso while a progress bar is visible. destroyItem removes
 * that page view again. isViewFromObject works because instantiateItem returns the page view
 * itself as its key.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class GiftImagesAdapter(private val gift: LoyaltyGiftModel) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(view.context)
        val iView = inflater.inflate(R.layout.item_loyalty_gift_image, view, false)
        view.addView(iView, 0)

        // getCount is fixed at 1, so this block runs for the one page.
        if (count > 0) {
            val giftPicture = view.findViewById<ImageView>(R.id.giftPicture)
            val giftProgressBar = view.findViewById<ProgressBar>(R.id.giftProgressBar)

            // An empty picture string shows the ic_no_data placeholder and hides the progress bar
            // without starting any load.
            if (gift.picture.isEmpty()) {
                giftPicture.setImageResource(R.drawable.ic_no_data)
                giftProgressBar.visibility = View.GONE
            } else {
                giftPicture.setImageURI(Uri.parse(gift.picture))
                Picasso.get()
                    .load(gift.picture)
                    .into(giftPicture, object : Callback {
                        override fun onSuccess() {
                            giftProgressBar.visibility = View.GONE
                        }

                        // On a failed load the placeholder replaces the image and the progress bar
                        // is hidden, so the spinner stops on both outcomes.
                        override fun onError(e: java.lang.Exception?) {
                            giftPicture.setImageResource(R.drawable.ic_no_data)
                            giftProgressBar.visibility = View.GONE
                        }

                    })
            }
        }
        return iView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        container.removeView(`object` as View)

    override fun getCount(): Int = 1

}
