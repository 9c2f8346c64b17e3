/*
 * Tests PickZoneActivity under Robolectric with zones turned on through setZoneSettings, whose
 * return value undoes the change and is kept for tearDown. The first test grants fine location and
 * sets a last known GPS fix. It then reads the first three rows, picks the second, and checks the
 * result code and the store id and name kept in App.userPrefs. The second test turns linking off
 * and, for both the cidades and lojasmultifiliais types, checks that picking the first row
 * finishes the screen with the same result code.
 */
package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.setZoneSettings
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stores of the zone type with several tenants: nearest first, the pick stored and the user linked to it;
 * a pick closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class PickZoneActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp from what setZoneSettings returns, and called in tearDown.
     */
    private lateinit var restoreZones: () -> Unit

    @Before
    fun setUp() {
        startStandInServers()
        // setZoneSettings takes key-value pairs and returns the function that puts the earlier
        // settings back.
        restoreZones = setZoneSettings("enabled" to true, "linkUserToZone" to true, "type" to ZoneSettings.Type.lojasmultifiliais)
    }

    @After
    fun tearDown() {
        // Zone settings are put back before the database is reset.
        restoreZones()
        resetAppDb()
    }

    @Test
    fun storesComeNearestFirstAndThePickIsStoredAndLinked() {
        signInSeedCustomer()
        // The logged flag is set in the preferences directly, after the sign-in helper.
        App.userPrefs.logged = true
        // On Avenida Paulista
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The last known GPS location gives the screen a position to order the stores from.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = -23.5612; longitude = -46.6562 })

        val screen = Robolectric.buildActivity(PickZoneActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listViewZones)
        // The rows the screen has room for
        waitUntil { list.childCount >= 3 }
        // Only the first three rows are read, in the order the list shows them.
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString() }
        assertEquals(listOf("Farmácia Exemplo Paulista", "Farmácia Exemplo Centro", "Armário Shopping Norte"), names)

        // The second row's store is the one the asserts below expect as the saved pick, id 11 with
        // its name.
        list.getChildAt(1).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(310, shadowOf(screen).resultCode)
        assertEquals("11", App.userPrefs.zoneStoreIdSelected)
        assertEquals("Farmácia Exemplo Centro", App.userPrefs.zoneNameSelected)
    }

    @Test
    fun withoutLinkingASignedInUsersPickClosesThePicker() {
        signInSeedCustomer()
        App.userPrefs.logged = true
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Kept apart so the finally block turns linking back on even when an assert in the loop
        // fails.
        val restoreLink = setZoneSettings("linkUserToZone" to false)
        try {
            for (type in listOf(ZoneSettings.Type.cidades, ZoneSettings.Type.lojasmultifiliais)) {
                setZoneSettings("type" to type)
                val screen = Robolectric.buildActivity(PickZoneActivity::class.java).setup().get()
                val list = screen.findViewById<RecyclerView>(R.id.listViewZones)
                // At least one row must load before the first one is clicked.
                waitUntil { list.childCount > 0 }
                list.getChildAt(0).performClick()
                waitUntil { screen.isFinishing }
                assertEquals(310, shadowOf(screen).resultCode)
            }
        } finally {
            restoreLink()
        }
    }
}
