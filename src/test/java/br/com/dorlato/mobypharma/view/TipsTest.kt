/*
 * Robolectric test that opens TipsActivity, checks its first row against a string resource, clicks
 * it, and builds InstructionsActivity from the intent that click started. The ViewPager's page
 * count and the texts of the pages it holds are checked against a string array, first on page 0
 * and then on the last page. The main looper is idled after the tips screen is set up and after
 * the page change, so work posted to the main thread runs before views are read. No servers are
 * started; the database is reset after the test.
 */
package br.com.dorlato.mobypharma.view

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.view.activity.InstructionsActivity
import br.com.dorlato.mobypharma.view.activity.TipsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tips: the list of tips, and a tip's instruction pages. */
@RunWith(RobolectricTestRunner::class)
class TipsTest {

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun readATipsInstructions() {
        val res = RuntimeEnvironment.getApplication().resources
        val tips = Robolectric.buildActivity(TipsActivity::class.java).setup().get()
        // Runs the tasks posted during setup so the list has laid out its rows before position 0
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val first = tips.findViewById<RecyclerView>(R.id.listViewPagamentoOnline).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(res.getString(R.string.label_tip_new_order), first.findViewById<TextView>(R.id.labelTitle).text.toString())
        first.performClick()

        val instructions = Robolectric.buildActivity(InstructionsActivity::class.java, shadowOf(tips).nextStartedActivity).setup().get()
        assertEquals(res.getString(R.string.label_tip_new_order), instructions.title)
        val texts = res.getStringArray(R.array.text_tip_new_order)
        val pager = instructions.findViewById<ViewPager>(R.id.viewPager)
        // Nine pages, so index 8 is the last one.
        assertEquals(9, pager.adapter!!.count)
        // On page 0 the pager holds page 0 and its one neighbour, page 1; a set keeps the check
        // independent of child order.
        assertEquals(setOf(texts[0], texts[1]), pages(pager))
        // Swiped to the last page
        pager.setCurrentItem(8, false)
        shadowOf(Looper.getMainLooper()).idle()
        // On the last page only page 7 is a neighbour, so again two texts, 7 and 8.
        assertEquals(setOf(texts[7], texts[8]), pages(pager))
    }

    /** The texts of the pages the pager holds (the current one and its neighbours). */
    private fun pages(pager: ViewPager) =
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.instructionDescription).text.toString() }.toSet()
}
