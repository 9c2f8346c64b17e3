/*
 * Reacts to a tab selection on the main screen by setting the activity title from the pager
 * adapter, moving the pager to the chosen page and updating the tab icons, then showing or hiding
 * the floating buttons for that page. Page 0 hides the alarm button, shows the add button and,
 * when the activity's isRotate flag is set, re-shows the four add-order option rows with a short
 * slide. Page 1 shows only the alarm button, and pages 2, 3 and any other hide every floating
 * control. Pages 1 to 3 also set a per-tab enter observer to true on the first visit, and the
 * selected position is published last.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import br.com.dorlato.mobypharma.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val activity: MainActivity): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The pager and the tab are both asserted non-null, so a selection that arrives before the
        // activity assigns viewPager throws.
        val viewPager = activity.viewPager!!
        // The title comes from getPageTitle2, so the adapter must be MainActivity.ViewPagerAdapter
        // or the cast throws ClassCastException.
        activity.title = (viewPager.adapter as MainActivity.ViewPagerAdapter).getPageTitle2(tab!!.position)
        activity.viewPager!!.currentItem = tab.position
        activity.updateTabIcons(tab.position)

        // Positions outside 0 to 3 fall to the else branch, which hides the alarm button, the add
        // button and all four option rows.
        when (tab.position) {
            1 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility =
                    View.GONE
                // Page 1 is the only page that shows the alarm button.
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).show()
                // The null check sets the enter signal only on the first visit; once it holds
                // true, later visits leave it untouched unless something resets it to null.
                if (activity.tabAlarmEnterObserver.value == null)
                    activity.tabAlarmEnterObserver.value = true
            }
            2 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility =
                    View.GONE
                // Same first-visit rule as page 1, applied to the news tab's enter observer.
                if (activity.tabNewsEnterObserver.value == null)
                    activity.tabNewsEnterObserver.value = true
            }
            3 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility =
                    View.GONE
                // Page 3 serves loyalty when userPrefs.loyalty is true and contact otherwise, so
                // only the matching enter observer receives its first-visit signal.
                if (activity.userPrefs.loyalty) {
                    if (activity.tabLoyaltyEnterObserver.value == null)
                        activity.tabLoyaltyEnterObserver.value = true
                } else {
                    if (activity.tabContactEnterObserver.value == null) {
                        activity.tabContactEnterObserver.value = true
                    }
                }
            }
            0 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                // The add button is shown through the activity's own method rather than directly
                // here, unlike the hide calls on the other pages.
                activity.showFabAdd()

                // When isRotate is false, the four option rows keep whatever visibility they
                // already had.
                if (activity.isRotate) {
                    // The Y delta runs from 40 to 0, so each row starts 40 pixels below its
                    // resting place and slides up into it over 200 ms.
                    val rotate: Animation =
                        TranslateAnimation(0f, 0f, 40f, 0f).apply {
                            duration = 200
                            // fillAfter keeps the rows at the end position of the animation once
                            // it finishes.
                            fillAfter = true
                        }

                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility =
                        View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility =
                        View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility =
                        View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility =
                        View.VISIBLE
                    // One Animation instance is shared by all four rows, so all four follow the
                    // same timing.
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText)
                        .setAnimation(rotate)
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery)
                        .setAnimation(rotate)
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode)
                        .setAnimation(rotate)
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera)
                        .setAnimation(rotate)
                    // Once rotate.duration (200 ms) has passed, each row is cleared of the
                    // animation so it no longer holds it; Handler() binds to the looper of the
                    // thread that runs this listener.
                    Handler().postDelayed({
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText)
                            .setAnimation(null)
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery)
                            .setAnimation(null)
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode)
                            .setAnimation(null)
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera)
                            .setAnimation(null)
                    }, rotate.duration)
                }
            }
            else -> {
                // This branch hides the same set of controls as pages 2 and 3, minus their enter
                // signals.
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility =
                    View.GONE
            }
        }
        // The position is published after all UI changes, so observers of tabPositionObserver run
        // with the new page's buttons already set.
        activity.tabPositionObserver.value = tab.position
    }

    /**
     * Reselecting or leaving a tab does nothing; all the work happens in onTabSelected.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
