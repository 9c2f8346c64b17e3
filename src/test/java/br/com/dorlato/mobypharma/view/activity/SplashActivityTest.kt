package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Launch: the splash updates the tenant settings from the server, then sends the user on. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun newUserGoesToOnboarding() {
        assertTrue(screenAfterSplash() is OnboardingActivity)
        // The tenant's settings and privacy term came from the server
        assertTrue(App.userPrefs.loyalty)
        assertEquals("2024-03-01T00:00:00", App.userPrefs.privacyTermDate)
    }

    @Test
    fun userWhoSkippedSignInGoesToMain() {
        App.userPrefs.loginSkipped = true
        assertTrue(screenAfterSplash() is MainActivity)
    }

    /** Runs the splash until it starts the next screen, then opens that screen. */
    private fun screenAfterSplash(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The settings requests run on Rx's io threads; their results and the splash's delay
        // come back through the main looper.
        val next = nextStartedActivity()
        assertTrue(splash.isFinishing)
        return open(next)
    }
}
