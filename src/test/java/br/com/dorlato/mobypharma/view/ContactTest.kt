/*
 * Drives the contact screens in Robolectric against the server. Before each test the splash
 * activity runs until it starts its next screen, and ContactActivity then lists the stores and
 * links it stored. Tests open a store's StoreContactActivity from the intent that a row click
 * queues, then check the call, WhatsApp, institutional and about paths. The helpers find rows by
 * adapter position and wait with waitUntil, because the lists fill from background work and rows
 * only exist once laid out.
 */
package br.com.dorlato.mobypharma.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.activity.AboutActivity
import br.com.dorlato.mobypharma.view.activity.ContactActivity
import br.com.dorlato.mobypharma.view.activity.InstitutionalActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import br.com.dorlato.mobypharma.view.activity.StoreContactActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Contact: the stores the server sent (kept on the device), their distance, and a store's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp") // every row of a store on screen
class ContactTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        startStandInServers()
        // The splash stores the tenant's institutional data: the stores and the social links
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The test only waits for the splash to start its next screen; that screen is never
        // opened.
        waitUntil { shadowOf(splash).nextStartedActivity != null }
    }

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun seeTheStoresAndOpenOne() {
        // On Avenida Paulista
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The granted permission and last known location give the screen a device position to
        // measure store distances from.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = -23.5646; longitude = -46.6527 })
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val stores = contact.findViewById<RecyclerView>(R.id.listView)
        // The holder for position 1 exists only after layout, which the tall screen qualifier lets
        // cover every store.
        waitUntil { stores.adapter!!.itemCount == 4 && stores.findViewHolderForAdapterPosition(1) != null }
        val paulista = stores.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Farmácia Exemplo Paulista", paulista.findViewById<TextView>(R.id.titleTextView).text.toString())
        // The distance fills in after the title, so the test waits for it separately.
        waitUntil { paulista.findViewById<TextView>(R.id.distanceTextView).text.isNotEmpty() }
        // The distance from the set location to this store, shown in metres with two decimals.
        assertEquals("482.01 m", paulista.findViewById<TextView>(R.id.distanceTextView).text.toString())
        // Institutional page, phone, e-mail, site, WhatsApp, Twitter, Facebook
        assertEquals(7, contact.findViewById<RecyclerView>(R.id.contactListView).adapter!!.itemCount)

        paulista.performClick()
        val store = next(StoreContactActivity::class.java, contact)
        assertEquals("Farmácia Exemplo Paulista", store.findViewById<TextView>(R.id.storeName).text.toString())
        // The store screen's rows, in order: e-mail, two phone numbers, opening hours.
        assertEquals(listOf("paulista@farmacia.example", "(11) 32345678", "(11) 32345679", "Todos os dias, 24 horas"), storeRows(store))
    }

    @Test
    fun callAStore() {
        val store = openStore(0)
        row(store, "(11) 31234567").performClick()
        // Without CALL_PHONE granted, tapping the number asks for the permission instead of
        // calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(store).lastRequestedPermission.requestedPermissions.single())
        // The system's permission dialog, not a call yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(store).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Robolectric does not deliver the permission answer, so the test grants the permission
        // and calls the result method itself with the last request's code.
        store.onRequestPermissionsResult(shadowOf(store).lastRequestedPermission.requestCode,
                arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only after the granted result does the screen start the call.
        val call = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The number keeps only its digits, so "(11) 31234567" becomes "tel:1131234567".
        assertEquals("tel:1131234567", call.dataString)
    }

    @Test
    fun openWhatsAppForAStore() {
        val store = openStore(0)
        row(store, "(11) 998765432").performClick()
        val whatsapp = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        // The number gets country code 55 in front and loses its punctuation, so "(11) 998765432"
        // becomes "5511998765432".
        assertEquals("https://api.whatsapp.com/send?phone=5511998765432", whatsapp.dataString)
    }

    @Test
    fun readTheInstitutionalPageAndAbout() {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val links = contact.findViewById<RecyclerView>(R.id.contactListView)
        waitUntil { links.findViewHolderForAdapterPosition(0) != null }
        // Position 0 of the links list opens the institutional page.
        links.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(contact).nextStartedActivity
        val page = Robolectric.buildActivity(InstitutionalActivity::class.java, intent).setup().get()
        val label = page.findViewById<TextView>(R.id.institutionalLabel)
        // The test waits for both the text and the hidden progress view before reading.
        waitUntil { label.text.isNotEmpty() && page.findViewById<View>(R.id.viewLoading_progress).visibility == View.GONE }
        // U+FFFC object replacement characters, which spanned text uses for embedded objects, are
        // removed before comparing.
        assertEquals("Farmácia de manipulação e drogaria desde 1998.", label.text.toString().replace("\uFFFC", "").trim())

        // Runs the toolbar's about menu item as a tap would.
        page.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(R.id.action_about, 0)
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The about screen shows the app name and the build's version name on two lines.
        assertEquals("${app.getString(R.string.app_name)}\n${BuildConfig.VERSION_NAME}", about.findViewById<TextView>(R.id.institutionalLabel).text.toString())
    }

    /** The store at this position of the contact list, opened. */
    private fun openStore(position: Int): StoreContactActivity {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val stores = contact.findViewById<RecyclerView>(R.id.listView)
        waitUntil { stores.findViewHolderForAdapterPosition(position) != null }
        stores.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return next(StoreContactActivity::class.java, contact)
    }

    /**
     * Asserts which activity class was started, builds it from the intent, and waits until the
     * last row of its listView exists. This needs the opened screen to have R.id.listView, and it
     * means storeRows can read every row.
     */
    private fun <T : Activity> next(type: Class<T>, from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listView)
        waitUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        return screen
    }

    private fun storeRows(store: Activity): List<String> {
        val list = store.findViewById<RecyclerView>(R.id.listView)
        // Reads the label of every row; this works only once all holders exist, which next waits
        // for.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.label).text.toString() }
    }

    private fun row(store: Activity, label: String): View {
        val list = store.findViewById<RecyclerView>(R.id.listView)
        // A label not in the list gives index -1, for which findViewHolderForAdapterPosition
        // returns null, and the !! then fails.
        return list.findViewHolderForAdapterPosition(storeRows(store).indexOf(label))!!.itemView
    }
}
