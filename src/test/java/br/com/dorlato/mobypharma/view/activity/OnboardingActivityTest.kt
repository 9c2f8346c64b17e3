/*
 * Checks that, with zones enabled, each onboarding button first opens PickZoneActivity and, once
 * that returns PickZoneActivity.OK, starts the screen the button leads to. Zones are switched on
 * in @Before and restored in @After, which also resets the database.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.setZoneSettings
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With zones enabled, register, log in and skip each go through the pick-zone screen first. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private lateinit var restoreZones: () -> Unit

    @Before
    fun zonesOn() {
        restoreZones = setZoneSettings("enabled" to true)
    }

    @After
    fun zonesBack() {
        restoreZones()
        resetAppDb()
    }

    @Test
    fun registerLogInAndSkipGoThroughPickZone() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

        /** Taps the button, picks a zone, and gives the screen that follows. */
        fun afterPickingZone(button: Int): String {
            onboarding.findViewById<View>(button).performClick()
            val pickZone: Intent = nextStartedActivity()
            assertEquals(PickZoneActivity::class.java.name, pickZone.component!!.className)
            // Answers the zone pick with its OK code and no data, which lets the onboarding screen
            // move on.
            shadowOf(onboarding).receiveResult(pickZone, PickZoneActivity.OK, null)
            return nextStartedActivity().component!!.className
        }

        assertEquals(SignUpActivity::class.java.name, afterPickingZone(R.id.btnRegister))
        assertEquals(SignInActivity::class.java.name, afterPickingZone(R.id.btnLogin))
        // Skip runs last: after it, loginSkipped is set and the onboarding screen is finishing.
        assertEquals(MainActivity::class.java.name, afterPickingZone(R.id.btnSkip))
        assertTrue(App.userPrefs.loginSkipped)
        assertTrue(onboarding.isFinishing)
    }
}
