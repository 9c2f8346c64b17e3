/*
 * Robolectric tests that open MainActivity's news tab and read its list rows, click a row's link
 * button, scroll to pull a further page, and compare the tab badge with
 * App.userPrefs.newsLastPublishDate, all against the servers started in start(). Each test builds
 * the activity through openMain, after start() has marked the login skipped and attached
 * PicassoProvider, and the database is reset afterwards. The helpers tab, badge and newsView all
 * read views from main, so openMain must run before any of them.
 */
package br.com.dorlato.mobypharma.view

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.fragment.NewsFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** News tab (tab 2): the server's news ten a page, the next page on scrolling, the badge of unseen news. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * Set only by openMain; calling tab, badge or newsView before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        startStandInServers()
        // Set before openMain so the preference is already in place when MainActivity is built.
        App.userPrefs.loginSkipped = true
        // Creates and attaches PicassoProvider in the test application before any activity is
        // built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun readTheFirstPageAndLoadTheNextByScrolling() {
        openMain()
        tab(2).select()
        val list = newsView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        // The first page is expected to hold exactly ten rows.
        waitUntil { list.adapter!!.itemCount == 10 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Campanha de vacinação contra a gripe", first.findViewById<TextView>(R.id.labelTitle).text.toString())
        assertEquals("02/04/2024", first.findViewById<TextView>(R.id.labelDate).text.toString())
        // Its link opens in a browser tab
        first.findViewById<View>(R.id.btnMore).performClick()
        // The shadow hands back the recorded intent and removes it, so a second call would return
        // the next started activity, not this one.
        val link = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.farmacia.example/gripe", link.dataString)

        val scroll = newsView().findViewById<NestedScrollView>(R.id.scrollView)
        // The list sits inside a NestedScrollView, so it is the scroll view that is moved to the
        // bottom of its only child, not the RecyclerView.
        scroll.scrollTo(0, scroll.getChildAt(0).bottom)
        // What the window's next draw does after a scroll (Robolectric's window has no surface to draw on)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        // Twelve is the ten rows of the first page plus two more; waiting for position 11 to have
        // a view holder keeps the next line's !! from meeting null.
        waitUntil { list.adapter!!.itemCount == 12 && list.findViewHolderForAdapterPosition(11) != null }
        assertEquals("Dia das Crianças", list.findViewHolderForAdapterPosition(11)!!.itemView.findViewById<TextView>(R.id.labelTitle).text.toString())
    }

    @Test
    fun theBadgeCountsNewsNewerThanTheLastSeen() {
        // Written before openMain so the badge is counted against 1 March; two of the server's
        // news items are newer than that.
        App.userPrefs.newsLastPublishDate = "2024-03-01T00:00:00.000"
        openMain()
        waitUntil { badge().visibility == View.VISIBLE }
        assertEquals("2", badge().text.toString())
        // Reading the news clears it
        tab(2).select()
        waitUntil { badge().visibility == View.GONE }
        // Opening the tab stores the newest item's publish date as the last seen one, so the same
        // news would raise no badge again.
        assertEquals("2024-04-02T09:00:00.000", App.userPrefs.newsLastPublishDate)
    }

    private fun openMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * getTabAt returns null for a position past the last tab, and !! turns that into an exception.
     */
    private fun tab(position: Int) = main.findViewById<TabLayout>(R.id.tabs).getTabAt(position)!!

    /**
     * The badge is a view inside the tab's custom view; a tab without one fails on the !!.
     */
    private fun badge() = tab(2).customView!!.findViewById<TextView>(R.id.badge)

    /**
     * requireView throws while the fragment has no view, so this is only called after tab 2 has
     * been selected.
     */
    private fun newsView() = main.supportFragmentManager.fragments.first { it is NewsFragment }.requireView()
}
