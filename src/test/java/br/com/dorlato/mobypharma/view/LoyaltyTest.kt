/*
 * Tests the loyalty tab of MainActivity. Before each test the seeded customer is signed in with
 * details stored and loyalty is switched on in App.userPrefs. enterLoyaltyTab opens MainActivity
 * on tab 3 and stores its controller in main. The view, text, giftList and points helpers all read
 * through main, so that call must come first. Screens that the tab or a gift starts are opened
 * with next, which takes the queued intent from the application.
 */
package br.com.dorlato.mobypharma.view

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.repository.FidelimaxRepository
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomerWithDetails
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftBoughtSuccessActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftVoucherActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltySummaryActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Loyalty tab (tab 3 when the tenant turns loyalty on): balance, gifts, redeem, statement. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is set only by enterLoyaltyTab; the view helpers throw if they are used before it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun signIn() {
        startStandInServers()
        signInSeedCustomerWithDetails()
        App.userPrefs.apply { loyalty = true; tourOrderViewed = true }
        // Sets up Picasso's provider, which gives Picasso its context, so gift images can load in
        // the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun seeBalanceAndGifts() {
        openLoyaltyTab()
        // The balance is read straight from the repository to compare with the label.
        val balance = io { FidelimaxRepository(app).getBalance().blockingFirst() }.saldo
        assertEquals(app.getString(R.string.label_gift_points_short, balance), text(R.id.textSaldo))
        // The first two gift rows, in list order.
        assertEquals(listOf("Necessaire", "Kit dermocosméticos"), (0..1).map { giftRow(it).findViewById<TextView>(R.id.labelTitle).text.toString() })
        assertEquals(View.VISIBLE, view<View>(R.id.btnExtract).visibility)
    }

    @Test
    fun buyAGiftAndSeeTheVoucherAndTheLowerBalance() {
        openLoyaltyTab()
        val before = points()!!
        val gift = openGift(0)
        gift.findViewById<Button>(R.id.buyBtn).performClick()
        // Buying asks for confirmation; the dialog's positive button confirms it.
        gift.getAlertDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val success = next(LoyaltyGiftBoughtSuccessActivity::class.java)
        // The gift screen finishes once the success screen starts.
        assertTrue(gift.isFinishing)
        val voucher = success.findViewById<TextView>(R.id.labelVoucher).text.toString()
        assertTrue(voucher.isNotEmpty())
        // Back on the tab, the balance is read again
        main.pause().resume()
        // The first gift costs 100 points, so the label must reach before minus 100 after the
        // reload.
        waitUntil { points() == before - 100 }
    }

    @Test
    fun aGiftAboveTheBalanceCannotBeBought() {
        openLoyaltyTab()
        val gift = openGift(1)
        val buy = gift.findViewById<Button>(R.id.buyBtn)
        // performClick still runs the listener on a view that is not clickable, so the next check
        // makes sure no confirm dialog opened.
        assertFalse(buy.isClickable)
        buy.performClick()
        assertNull(gift.getAlertDialog())
    }

    @Test
    fun readTheStatementAndOpenAVoucher() {
        openLoyaltyTab()
        view<View>(R.id.btnExtract).performClick()
        val summary = next(LoyaltySummaryActivity::class.java)
        val list = summary.findViewById<RecyclerView>(R.id.listViewLoyalty)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The seeded statement: a purchase credit, then a redeemed gift
        val debit = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The second statement row is the redeemed gift, and it shows its voucher code.
        assertEquals("VALE1234", debit.findViewById<TextView>(R.id.codeLabel).text.toString())
        debit.performClick()
        val voucher = next(LoyaltyGiftVoucherActivity::class.java)
        assertEquals("VALE1234", voucher.findViewById<TextView>(R.id.labelVoucher).text.toString())
        assertEquals("Necessaire", voucher.findViewById<TextView>(R.id.labelGiftTitle).text.toString())
    }

    @Test
    fun aRefusedGiftListLeavesTheTabUsable() {
        // A stored token the loyalty server doesn't know: it refuses the gift list
        App.userPrefs.loyaltyToken = "unknown-token"
        // The expiry is an hour ahead (3 600 000 ms), so the stored token counts as still valid.
        App.userPrefs.loyaltyExpiredAt = System.currentTimeMillis() + 3_600_000
        enterLoyaltyTab()
        waitUntil { view<View>(R.id.layoutContent).visibility == View.VISIBLE }
        // Even with the gift list refused, the list holds one row and the content is shown.
        assertEquals(1, giftList().adapter!!.itemCount)
    }

    private fun enterLoyaltyTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Index 3 is the loyalty tab, which exists only with loyalty switched on.
        main.get().findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
    }

    /** Main screen on the loyalty tab, once the gifts are shown. */
    private fun openLoyaltyTab() {
        enterLoyaltyTab()
        // Waits until the content is shown and the second gift row is laid out, then until the
        // balance label parses.
        waitUntil { view<View>(R.id.layoutContent).visibility == View.VISIBLE && giftList().findViewHolderForAdapterPosition(1) != null }
        waitUntil { points() != null }
    }

    private fun openGift(position: Int): LoyaltyGiftActivity {
        giftRow(position).performClick()
        return next(LoyaltyGiftActivity::class.java)
    }

    /** The screen the given one started, opened. */
    private fun <T : Activity> next(type: Class<T>): T {
        val intent = nextStartedActivity()
        assertEquals(type.name, intent.component!!.className)
        return open(intent)
    }

    /**
     * Matches the whole label, so "250 pts" gives 250, and a label in any other form, such as an
     * empty one, gives null.
     */
    private fun points() = Regex("(\\d+) pts").matchEntire(text(R.id.textSaldo))?.groupValues?.get(1)?.toInt()

    private fun giftList() = view<RecyclerView>(R.id.listViewLoyalty)

    private fun giftRow(position: Int) = giftList().findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Looks the view up in main's activity, so enterLoyaltyTab must have run.
     */
    private fun <V : View> view(id: Int): V = main.get().findViewById(id)
}
