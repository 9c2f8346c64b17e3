/*
 * Robolectric tests that drive MainActivity through a full launch and check what the user sees:
 * the five tabs with their titles, badge and floating buttons, the speed dial that opens
 * OrderInsertActivity, the zone prompt, the tour overlay, the review and privacy prompts,
 * notification routing through SplashActivity, and address sync when the network returns. @Before
 * starts the servers and Picasso's provider. @After restores any zone settings a test changed and
 * resets the app database, so tests share no stored state. startMain builds each screen and then
 * advances the main looper so work posted during launch has run. Other screens the activity starts
 * are read from its shadow, and their answers are fed back with receiveResult as if that screen
 * had returned.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.com.dorlato.mobypharma.BootReceiver
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomerWithDetails
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.setZoneSettings
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.fragment.ContactFragment
import br.com.dorlato.mobypharma.view.fragment.LoyaltyFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManager
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.time.Duration

/** The main screen: its tabs, the new-order speed dial, the tour, the launch prompts and deep links. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * A getter, so it is read again on each use and always gives the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() {
        // The screens fetch from these servers during launch, for example the news badge count, so
        // they must be up before any activity is built.
        startStandInServers()
        // The news tab shows pictures through Picasso, whose provider Robolectric doesn't start
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private var restoreZoneSettings = {}

    @After
    fun closeDb() {
        // Settings are restored before the database reset, so the next test starts with default
        // zones and an empty database.
        restoreZoneSettings()
        resetAppDb()
    }

    /**
     * Loyalty is switched on before the first launch, so the adapter's fourth page is
     * LoyaltyFragment; the contact case later needs a new launch with the flag off.
     */
    @Test
    fun opensWithFiveTabsEachSettingTitleIconBadgeAndButtons() {
        signInSeedCustomerWithDetails()
        App.userPrefs.loyalty = true
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(5, tabs.tabCount)
        assertEquals(app.getString(R.string.tab_orders), main.title)
        assertTrue((main.viewPager!!.adapter as MainActivity.ViewPagerAdapter).getItem(3) is LoyaltyFragment)
        // The count of news not seen yet, from the server, shows on the news tab
        waitUntil { badge(tabs, 2).visibility == View.VISIBLE }
        // The expected badge text comes from the activity's own tabNewsBadge, so the check proves
        // the count reached the tab without fixing a number here.
        assertEquals(main.tabNewsBadge.value.toString(), badge(tabs, 2).text)

        tabs.getTabAt(1)!!.select()
        // Advancing the looper lets everything the tab selection scheduled run before the title,
        // pager and buttons are checked.
        idle()
        assertEquals(app.getString(R.string.tab_alarm), main.title)
        assertEquals(1, main.viewPager!!.currentItem)
        // isOrWillBeShown and isOrWillBeHidden also accept a button that is still animating, so
        // these checks don't depend on animation timing.
        assertTrue(main.findViewById<FloatingActionButton>(R.id.fabAlarm).isOrWillBeShown)
        assertTrue(main.findViewById<FloatingActionButton>(R.id.fabAdd).isOrWillBeHidden)
        // The selected tab's label is fully opaque and the others are at half alpha: 1f on tab 1,
        // 0.5f on tab 0.
        assertEquals(1f, tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.tab).alpha)
        assertEquals(0.5f, tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tab).alpha)
        tabs.getTabAt(4)!!.select()
        idle()
        assertEquals(app.getString(R.string.tab_profile), main.title)
        assertTrue(main.findViewById<FloatingActionButton>(R.id.fabAlarm).isOrWillBeHidden)

        // Without the tenant's loyalty program the fourth tab is the contact tab
        App.userPrefs.loyalty = false
        // A new activity is needed because the first one's adapter had already chosen its fourth
        // page while loyalty was on.
        val other = startMain()
        assertTrue((other.viewPager!!.adapter as MainActivity.ViewPagerAdapter).getItem(3) is ContactFragment)
        other.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        idle()
        assertEquals(app.getString(R.string.tab_contact), other.title)
    }

    @Test
    fun newOrderSpeedDialOpensTheNewOrderScreenWithWhatEachButtonCarries() {
        signInSeedCustomerWithDetails()
        // The camera permission is granted before launch, so the camera button goes straight to
        // the capture intent checked below.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val main = startMain()
        main.findViewById<View>(R.id.fabAdd).performClick()
        assertTrue(main.isRotate)

        main.findViewById<View>(R.id.fabAddOrderText).performClick()
        // The text button needs no answer from another screen, so the new order opens at once and
        // carries no attachment type.
        assertNewOrderScreen(main, null)

        main.findViewById<View>(R.id.fabAddOrderCamera).performClick()
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // RESULT_OK with null data is enough on the camera path; the new order then opens with the
        // camera attachment type.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertNewOrderScreen(main, EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType)

        main.findViewById<View>(R.id.fabAddOrderGallery).performClick()
        val gallery = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The pick comes back as clipData holding one Uri, not as the intent's data.
        val data = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(picked)) }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, data)
        // Unlike camera and barcode, the gallery path sets no attachment type extra.
        val withPictures = assertNewOrderScreen(main, null)
        // Copies of the picked pictures, as the new-order screen reads them
        val paths = withPictures.getStringArrayListExtra(OrderInsertActivity.EXTRA_LIST_URI_ATTACHMENT)!!
        // Exactly one path, and its file is 3 bytes long, matching the three bytes written above,
        // so the file was copied whole.
        assertEquals(listOf(3L), paths.map { File(it).length() })

        main.findViewById<View>(R.id.fabAddOrderBarcode).performClick()
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, scan.intent.component!!.className)
        // ScanActivity answers with its own resultScanActivity code rather than RESULT_OK, and
        // puts the scanned text under extraBarcodeText.
        shadowOf(main).receiveResult(scan.intent, ScanActivity.resultScanActivity,
                Intent().putExtra(ScanActivity.extraBarcodeText, "7891234567895"))
        assertNewOrderScreen(main, EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
        // Besides the new order's extra, the activity keeps the scanned text in barcodeResult.
        assertEquals("7891234567895", main.barcodeResult)
    }

    @Test
    fun withZonesTheSpeedDialFirstAsksToKeepOrSwitchTheStore() {
        signInSeedCustomerWithDetails()
        App.userPrefs.zoneNameSelected = "Loja Centro"
        // With both zone flags on, each speed dial button asks first; the returned undo is stored
        // so @After restores the settings.
        restoreZoneSettings = setZoneSettings("enabled" to true, "askForSwitching" to true)
        val main = startMain()
        main.findViewById<View>(R.id.fabAdd).performClick()

        main.findViewById<View>(R.id.fabAddOrderText).performClick()
        val ask = latestDialog()
        // The prompt names the stored zone, and no screen has started until it is answered.
        assertTrue(ask.findViewById<TextView>(android.R.id.message)!!.text.contains("Loja Centro"))
        assertNull(shadowOf(main).nextStartedActivity)
        // The positive button keeps the current store and goes straight on to the new order.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNewOrderScreen(main, null)

        // Switching picks another store first, then goes on to the new order
        main.findViewById<View>(R.id.fabAddOrderText).performClick()
        latestDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(PickZoneActivity::class.java.name, pick.intent.component!!.className)
        // The new order opens only after PickZoneActivity returns RESULT_OK, so the zone pick
        // comes first.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null)
        assertNewOrderScreen(main, null)
    }

    @Test
    fun tourShowsOverTheRealViewsOnceOnItsOwnAndAgainFromHelp() {
        signInSeedCustomerWithDetails()
        val main = startMain()
        // The tour appears on its own some time after launch, so the test waits for its overlay
        // instead of expecting it at once.
        waitUntil { tourLayer(main) != null }
        val layer = tourLayer(main)!!
        // The first step's tip sits over the new-order button
        assertTrue((layer as ViewGroup).childCount > 0)
        // Each click on the layer moves the tour one step on; after the second click the layer is
        // gone.
        layer.performClick()
        // The second step opens the speed dial under the layer
        assertTrue(main.isRotate)
        assertTrue(main.findViewById<View>(R.id.layoutFabAddOrderCamera).visibility == View.VISIBLE)
        layer.performClick()
        // Ending the tour closes the dial again and sets tourOrderViewed, and the next launch then
        // shows no tour.
        assertNull(tourLayer(main))
        assertFalse(main.isRotate)
        assertTrue(App.userPrefs.tourOrderViewed)

        val again = startMain()
        assertNull(tourLayer(again))
        // Help (the menu's question mark) shows it again
        again.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(R.id.action_help, 0)
        waitUntil { tourLayer(again) != null }
    }

    @Test
    fun everyThirdLaunchAsksForAReview() {
        App.userPrefs.loginSkipped = true
        // openCount is set directly: the launch at 3 adds one to launchedFlows and the launch at 4
        // adds none. Comparing with the earlier value keeps flows counted before this test out of
        // the check.
        App.userPrefs.openCount = 3
        val before = ReviewManager.launchedFlows
        startMain()
        assertEquals(before + 1, ReviewManager.launchedFlows)
        App.userPrefs.openCount = 4
        startMain()
        assertEquals(before + 1, ReviewManager.launchedFlows)
    }

    @Test
    fun privacyTermPromptShowsUntilAccepted() {
        App.userPrefs.loginSkipped = true
        App.userPrefs.privacyTermHTML = "<p>Usamos seus dados apenas para atender seus pedidos.</p>"
        startMain()
        val prompt = latestDialog()
        assertTrue(prompt.isShowing)
        assertTrue(prompt.findViewById<TextView>(android.R.id.message)!!.text.contains("Usamos seus dados"))
        // isCancelable is false, so the prompt can't be dismissed without an answer.
        assertFalse(shadowOf(prompt).isCancelable)
        // Not accepted yet: the next launch asks again
        startMain()
        // Each launch before acceptance builds a new dialog rather than reusing the one already
        // shown.
        assertTrue(latestDialog() !== prompt)

        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(App.userPrefs.privacyTermAccepted)
        // Clearing the recorded dialogs makes the null check below mean that this launch showed no
        // dialog at all.
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun notificationDeepLinksOpenTheirScreenOrTab() {
        App.userPrefs.loginSkipped = true
        // An alarm's notification opens its doses over the alarms tab
        val alarm = mainAfterSplash(Intent().putExtra(EnumNotificationUtil.Fields.VIEW.string, "DoseActivity")
                .putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, "7"))
        // The alarm notification puts the pager on tab 1 and also starts DoseActivity, passing
        // EXTRA_ID through as the string "7".
        assertEquals(1, alarm.viewPager!!.currentItem)
        val dose = shadowOf(alarm).nextStartedActivity
        assertEquals(DoseActivity::class.java.name, dose.component!!.className)
        assertEquals("7", dose.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string))

        // A news notification opens Main on the tab it names
        val news = mainAfterSplash(Intent().putExtra(EnumNotificationUtil.Fields.VIEW.string, "Main")
                .putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, "2"))
        assertEquals(2, news.viewPager!!.currentItem)
        assertEquals(app.getString(R.string.tab_news), news.title)
        // The news notification only switches to tab 2, so no other screen has started.
        assertNull(shadowOf(news).nextStartedActivity)
    }

    @Test
    fun addressesResyncWhenTheNetworkComesBackAndBootReceiverIsEnabled() {
        signInSeedCustomerWithDetails()
        val main = startMain()
        // Launching the screen leaves BootReceiver enabled in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.packageManager.getComponentEnabledSetting(ComponentName(app, BootReceiver::class.java)))

        // An address saved while offline goes to the server once the network is back
        io { App.db.addressDao().insertAll(listOf(AddressModel(cep = "13015002", endereco = "Rua Barão de Jaguara",
                numero = "5", bairro = "Centro", cidade = "Campinas", estado = "SP", tipo = 1))) }
        // The CONNECTIVITY_ACTION broadcast with EXTRA_NO_CONNECTIVITY false tells the screen the
        // network is back.
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        // Sync counts as done once getListToSyncInAPI returns an empty list; the saved row must
        // then be marked sync and carry the apiid the server gave it.
        waitUntil { io { App.db.addressDao().getListToSyncInAPI().blockingFirst() }.isEmpty() }
        val sent = io { App.db.addressDao().getList().blockingFirst() }.single { it.numero == "5" }
        assertTrue(sent.sync && sent.apiid != null)
    }

    /**
     * setup runs the whole launch sequence up to a visible, resumed activity; idle then lets work
     * posted during the launch run.
     */
    private fun startMain(intent: Intent? = null): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /** Runs the splash with a notification's extras and opens the screen it starts. */
    private fun mainAfterSplash(notification: Intent): MainActivity {
        // The splash is used only for the intent it starts; that intent, which must target
        // MainActivity, is what gets launched.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, notification).setup().get()
        val next = nextStartedActivity()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return startMain(next)
    }

    /** Runs what the main looper has due in the next half second. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Each call takes the next for-result start from the shadow, so calls and clicks must come in
     * the same order. The request code must be resultRefreshOrder, and a null attachmentType means
     * the extra is absent.
     */
    private fun assertNewOrderScreen(main: MainActivity, attachmentType: Int?): Intent {
        val started = shadowOf(main).nextStartedActivityForResult
        assertNotNull(started)
        assertEquals(OrderInsertActivity::class.java.name, started.intent.component!!.className)
        assertEquals(MainActivity.resultRefreshOrder, started.requestCode)
        assertEquals(attachmentType, started.intent.extras?.get("EXTRA_ATTACHMENT_TYPE"))
        return started.intent
    }

    /**
     * The cast fails unless the latest dialog is an AppCompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the badge view in the custom view of tab i.
     */
    private fun badge(tabs: TabLayout, i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.badge)

    private fun tourLayer(activity: Activity): View? {
        val decor = activity.window.decorView as ViewGroup
        // The overlay is found among the decor view's direct children by class name alone; the
        // result is null when no such child is attached.
        return (0 until decor.childCount).map { decor.getChildAt(it) }.firstOrNull { it.javaClass.name.endsWith("LighterView") }
    }
}
