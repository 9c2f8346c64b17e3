/*
 * Drives the profile tab, tab 4 of Main, and the screens its menu opens. It covers the menu under
 * different user states, the contact and terms screens, editing my data with a new picture,
 * changing the password and logging out. The tests run at a height of 1200dp, so the whole profile
 * menu is laid out as RecyclerView children that menu and click can read. Before each test the
 * servers start and Picasso's provider is set up. After it, the Facebook token, zone settings,
 * server data and database are reset. A screen is opened by clicking its menu row, taking the
 * intent Main started and building that activity from it.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomerWithDetails
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.setZoneSettings
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.ChangePasswordActivity
import br.com.dorlato.mobypharma.view.activity.ContactActivity
import br.com.dorlato.mobypharma.view.activity.LGPDActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.PrivacyTermsActivity
import br.com.dorlato.mobypharma.view.activity.ProfileUpdateActivity
import com.facebook.AccessToken
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Calendar

/** The profile tab and the screens its menu opens: my data, password, contact, terms, logout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ProfileFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new AccountRepository on each access, used to read the account back from the server after
     * a save.
     */
    private val repository get() = AccountRepository(app, App.userPrefs)

    @Before
    fun startServers() {
        startStandInServers()
        // Robolectric does not start content providers on its own, so Picasso's provider is set up
        // here before any screen loads a picture.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Undoes the zone settings after a test. It does nothing until a test replaces it with what
     * setZoneSettings returns.
     */
    private var restoreZoneSettings = {}

    @After
    fun closeDb() {
        // Clears the Facebook token that one test sets, so later tests don't see a Facebook
        // sign-in.
        AccessToken.setCurrentAccessToken(null)
        restoreZoneSettings()
        // The profile and password as seeded again
        resetStandIn()
        resetAppDb()
    }

    @Test
    fun menuShowsTheItemsTheUsersStateAllows() {
        signInSeedCustomerWithDetails()
        App.userPrefs.loyalty = true
        App.userPrefs.privacyTermHTML = "<p>Privacidade</p>"
        App.userPrefs.privacyTermLgpdHTML = "<p>LGPD</p>"
        val main = profileTab()
        assertEquals("Ana Souza", main.findViewById<TextView>(R.id.userName).text)
        // Signed in, with loyalty and both terms stored, the menu shows all eight items in this
        // order.
        assertEquals(listOf(R.string.label_my_data, R.string.label_change_password, R.string.label_my_addresses,
                R.string.label_tips, R.string.label_contact, R.string.title_activity_privacy_term,
                R.string.title_activity_lgpd, R.string.label_logout).map { app.getString(it) }, menu(main))

        // Signed in through Facebook: no password to change
        AccessToken.setCurrentAccessToken(AccessToken("facebook-token", "10"))
        // profileTab builds a new Main each time, so the menu is rebuilt from the current token
        // and prefs.
        assertFalse(menu(profileTab()).contains(app.getString(R.string.label_change_password)))

        // Signed out, without loyalty (the contact has its own tab) nor stored terms
        App.userPrefs.logged = false
        App.userPrefs.loyalty = false
        App.userPrefs.privacyTermLgpdHTML = ""
        val signedOut = profileTab()
        assertEquals(app.getString(R.string.label_do_login), signedOut.findViewById<TextView>(R.id.userName).text)
        // Only tips and the privacy term remain. The LGPD item is gone with its emptied HTML, and
        // the contact item is gone with loyalty.
        assertEquals(listOf(app.getString(R.string.label_tips), app.getString(R.string.title_activity_privacy_term)), menu(signedOut))

        // With zones, the store comes first
        restoreZoneSettings = setZoneSettings("enabled" to true)
        App.userPrefs.zoneNameSelected = "Loja Centro"
        val withZone = menuList(profileTab()).getChildAt(0)
        assertEquals(app.getString(R.string.label_zone), withZone.findViewById<TextView>(R.id.label).text)
        // The selected store's name is shown wrapped in parentheses as the row's subtitle.
        assertEquals("(Loja Centro)", withZone.findViewById<TextView>(R.id.labelSubtitle).text)
    }

    @Test
    fun contactAndTermsOpenOnScreensOfTheirOwn() {
        App.userPrefs.loginSkipped = true
        App.userPrefs.loyalty = true
        App.userPrefs.privacyTermHTML = "<h1>Política de privacidade</h1><p>Usamos seus dados.</p>"
        App.userPrefs.privacyTermLgpdHTML = "<h1>LGPD</h1><p>Você pode pedir a exclusão.</p>"
        val main = profileTab()

        val contact = open(main, R.string.label_contact, ContactActivity::class.java) as FragmentActivity
        // Contact opens its own activity, which hosts ContactFragment in the content view.
        assertTrue(contact.supportFragmentManager.findFragmentById(android.R.id.content) is ContactFragment)

        val privacy = open(main, R.string.title_activity_privacy_term, PrivacyTermsActivity::class.java)
        // The stored HTML is shown as styled text. The heading and the paragraph become lines
        // separated by a blank one, and trim drops trailing breaks.
        assertEquals("Política de privacidade\n\nUsamos seus dados.", privacy.findViewById<TextView>(R.id.institutionalLabel).text.trim().toString())
        val lgpd = open(main, R.string.title_activity_lgpd, LGPDActivity::class.java)
        assertTrue(lgpd.findViewById<TextView>(R.id.institutionalLabel).text.contains("Você pode pedir a exclusão."))
        assertEquals(app.getString(R.string.title_activity_lgpd), lgpd.title)
    }

    @Test
    fun myDataIsPrefilledAndSavedOnTheServerAndLocallyWithTheNewPicture() {
        signInSeedCustomerWithDetails()
        val main = profileTab()
        val edit = open(main, R.string.label_my_data, ProfileUpdateActivity::class.java)
        // The form is filled from the seeded details, with the birth date as dd/MM/yyyy and the
        // CPF masked.
        assertEquals("Ana Souza", edit.text(R.id.inputName))
        assertEquals("12/04/1985", edit.text(R.id.inputBirthDate))
        assertEquals("529.982.247-25", edit.text(R.id.inputCPF))
        assertEquals(Seed.EMAIL, edit.text(R.id.inputEmail))
        // The birth-date picker opens on the stored date, and confirming it keeps that date
        edit.findViewById<View>(R.id.inputBirthDate).performClick()
        // ShadowDialog returns the dialog shown last, which here is the date picker.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar months are zero-based, so April is compared through Calendar.APRIL rather than
        // 4.
        assertEquals(listOf(1985, Calendar.APRIL, 12), picker.datePicker.run { listOf(year, month, dayOfMonth) })
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("12/04/1985", edit.text(R.id.inputBirthDate))
        // CPF and e-mail are shown but can't be edited.
        assertFalse(edit.findViewById<View>(R.id.inputCPF).isEnabled)
        assertFalse(edit.findViewById<View>(R.id.inputEmail).isEnabled)

        // A new picture from the gallery
        edit.findViewById<View>(R.id.btnImgProfile).performClick()
        // Lets the picture dialog fragment attach and build its view before the view is read.
        idle()
        (edit as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TakePictureDialogFragment>().single()
                .requireView().findViewById<View>(R.id.btnGallery).performClick()
        // The gallery button starts an activity for a result, and that request is answered below
        // with a file Uri.
        val gallery = shadowOf(edit).nextStartedActivityForResult
        val picture = File(app.cacheDir, "nova.jpg")
        // Writes a real 40x40 JPEG to the cache, so the result points at a file the app can read
        // and copy.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Sends the result back through the same intent the activity started, as the gallery
        // would.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // The phone is entered masked, with area code, as a user would type it.
        edit.findViewById<TextInputEditText>(R.id.inputPhone).setText("(11) 91234-5678")
        edit.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { edit.isFinishing }
        // The screen finishes with resultCodeProfile, which tells Main the profile changed.
        assertEquals(ProfileUpdateActivity.resultCodeProfile, shadowOf(edit).resultCode)
        // Locally the phone keeps all 11 digits. The server's details hold the 9 without the area
        // code 11.
        assertEquals("11912345678", App.userPrefs.phone)
        assertEquals("912345678", io { repository.getDetalhes().blockingFirst() }.phone)
        // The chosen picture is copied byte for byte to profile.jpg in the files folder.
        assertTrue(File(app.filesDir, "profile.jpg").readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun myDataRefusesAnEmptyRequiredField() {
        signInSeedCustomerWithDetails()
        val edit = open(profileTab(), R.string.label_my_data, ProfileUpdateActivity::class.java)
        edit.findViewById<TextInputEditText>(R.id.inputName).setText("")
        edit.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // An empty name is refused with a dialog, the screen stays open, and the stored name is
        // unchanged.
        assertEquals(app.getString(R.string.error_require_field, app.getString(R.string.hint_complete_name)), dialogMessage())
        assertFalse(edit.isFinishing)
        assertEquals("Ana Souza", App.userPrefs.name)
    }

    @Test
    fun changePasswordIsSavedOnTheServerAndAMismatchIsRefused() {
        signInSeedCustomerWithDetails()
        val change = open(profileTab(), R.string.label_change_password, ChangePasswordActivity::class.java)
        change.findViewById<TextInputEditText>(R.id.inputOldPassword).setText(Seed.PASSWORD)
        change.findViewById<TextInputEditText>(R.id.inputNewPassword).setText("Nova@456")
        change.findViewById<TextInputEditText>(R.id.inputConfirmNewPassword).setText("Nova@457")
        change.findViewById<View>(R.id.btnChange).performClick()
        idle()
        // New and confirmed passwords differ by one character, so the change is refused before
        // reaching the server.
        assertEquals(app.getString(R.string.error_invalid_pwds), dialogMessage())
        assertFalse(change.isFinishing)

        change.findViewById<TextInputEditText>(R.id.inputConfirmNewPassword).setText("Nova@456")
        change.findViewById<View>(R.id.btnChange).performClick()
        waitUntil { change.isFinishing }
        // Signing in with the new password shows the server accepted the change. The login is the
        // e-mail followed by Tenant.master with its dashes removed.
        val signIn = io { repository.signIn(Seed.EMAIL + Tenant.master.replace("-", ""), "Nova@456").blockingFirst() }
        assertTrue(signIn.error.isNullOrEmpty())
    }

    @Test
    fun logoutAsksThenClearsTheUsersDataAndTheTabsShowTheirSignedOutState() {
        signInSeedCustomerWithDetails()
        // A one-byte profile.jpg lets the test see logout delete the stored picture.
        File(app.filesDir, "profile.jpg").writeBytes(byteArrayOf(1))
        val main = profileTab()
        // The orders tab has brought the user's orders
        waitUntil { io { App.db.orderDao().getList().blockingFirst() }.isNotEmpty() }

        click(main, R.string.label_logout)
        // Logout asks for confirmation first, and its positive button carries it out.
        assertEquals(app.getString(R.string.label_confirm_logout), dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(App.userPrefs.logged)
        // After logout the user is in skipped-sign-in mode, with the name and access token
        // emptied.
        assertTrue(App.userPrefs.loginSkipped)
        assertEquals("", App.userPrefs.name)
        assertEquals("", App.userPrefs.accessToken)
        assertFalse(File(app.filesDir, "profile.jpg").exists())
        // Local orders are cleared asynchronously, so this is polled rather than asserted at once.
        waitUntil { io { App.db.orderDao().getList().blockingFirst() }.isEmpty() }

        // Main opens again, each tab signed out
        assertTrue(main.isFinishing)
        // Main finishes and starts itself again. The new MainActivity is built from that intent to
        // check each tab's signed-out state.
        val next = shadowOf(main).nextStartedActivity
        val again = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertEquals(app.getString(R.string.label_do_login), again.findViewById<TextView>(R.id.userName).text)
        // isOrWillBeHidden also counts a button whose hide animation is still running.
        assertTrue(again.findViewById<FloatingActionButton>(R.id.fabAdd).isOrWillBeHidden)
        val orders = again.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().single()
        // Signed out, the orders tab shows its error layout instead of a list.
        assertEquals(View.VISIBLE, orders.requireView().findViewById<View>(R.id.layoutError).visibility)
    }

    /** Main, on its profile tab. */
    private fun profileTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab index 4 is the profile. Idling lets its fragment build the menu rows that menu and
        // click read.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.select()
        idle()
        return main
    }

    private fun menuList(main: MainActivity): RecyclerView {
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // The profile menu lives in the view with id listViewPagamentoOnline.
        return profile.requireView().findViewById(R.id.listViewPagamentoOnline)
    }

    private fun menu(main: MainActivity): List<String> {
        val list = menuList(main)
        // Reads only the rows currently laid out as children, which is why the tests use a tall
        // screen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }
    }

    private fun click(main: MainActivity, label: Int) {
        val list = menuList(main)
        (0 until list.childCount).map { list.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.label).text == app.getString(label) }.performClick()
        idle()
    }

    /** Clicks the menu item and opens the screen it starts, which must be the given one. */
    private fun open(main: MainActivity, label: Int, screen: Class<out Activity>): Activity {
        click(main, label)
        val started = shadowOf(main).nextStartedActivity
        // Fails if the row started any screen other than the expected one.
        assertEquals(screen.name, started.component!!.className)
        // Builds the started screen from Main's intent, so it gets any extras Main put there, then
        // idles so it can fill itself in.
        return Robolectric.buildActivity(screen, started).setup().get().also { idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun dialogMessage() =
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Advances the main looper by 500 ms of simulated time, running posted tasks and any delays
     * that end within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
