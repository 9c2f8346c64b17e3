/*
 * Toggles the loading indicators and lists for stores and lockers based on a loading flag. When
 * lockers are enabled, it also rebuilds the HTML hint shown under the locker option from the
 * lockers preference. The hint holds the opening hours, plus a "more info" link that opens in a
 * web view when both values are present.
 */
package br.com.dorlato.mobypharma.view.activity

import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.WebViewUtil

internal class LockersStateObserver(private val parent: OrderInsertStepperListener) :
    Observer<Boolean> {
    override fun onChanged(loading: Boolean?) {
        // A null value is treated as not loading.
        val loadingBool = loading ?: false

        this.parent.activity.loadingStories.visibility = if (loadingBool) View.VISIBLE else View.GONE
        this.parent.activity.listViewStories.visibility = if (!loadingBool) View.VISIBLE else View.GONE

        if (parent.activity.lockersEnabled) {
            this.parent.activity.loadingLockers.visibility = if (loadingBool) View.VISIBLE else View.GONE
            this.parent.activity.listViewLockers.visibility = if (!loadingBool) View.VISIBLE else View.GONE

            // Resetting the text before appending keeps repeated changes from duplicating the
            // spans and links.
            this.parent.activity.textHtmlOptionLocker = ""

            // If lockers is null, the safe call yields null, and isNullOrEmpty treats that the
            // same as an empty value.
            val openingHoursLocker =
                this.parent.activity.userPrefs.lockers?.optString("openingHours")
            val linkMoreInfoLocker =
                this.parent.activity.userPrefs.lockers?.optString("linkMoreInfo")

            if (!openingHoursLocker.isNullOrEmpty()) {
                this.parent.activity.textHtmlOptionLocker += "<span>" + openingHoursLocker + "</span> "
            }

            // The "more info" link is only offered together with the opening hours
            if (!openingHoursLocker.isNullOrEmpty() && !linkMoreInfoLocker.isNullOrEmpty()) {
                val linkMore = this.parent.activity.getString(R.string.label_now_more)
                // With hours H and link L, the HTML becomes "<span>H</span> <a
                // href="L">label</a>".
                this.parent.activity.textHtmlOptionLocker += "<a href=\"" + linkMoreInfoLocker + "\">" + linkMore + "</a>"

                this.parent.activity.textViewOptionLocker.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        // The !! cannot fail here because this branch requires a non-empty
                        // linkMoreInfoLocker, captured as a val.
                        WebViewUtil().openWebView(linkMoreInfoLocker!!, parent.activity)
                    }
                })
            } else {
                // Replacing the listener stops an earlier link listener from still firing after
                // the link disappears.
                this.parent.activity.textViewOptionLocker.setOnClickListener(EmptyLockerClickListener)
            }

            this.parent.activity.textViewOptionLocker.text =
                Html.fromHtml(this.parent.activity.textHtmlOptionLocker)
        } else {
            // With lockers disabled, both locker views stay hidden whatever the loading state.
            this.parent.activity.loadingLockers.visibility = View.GONE
            this.parent.activity.listViewLockers.visibility = View.GONE

        }
    }
}
