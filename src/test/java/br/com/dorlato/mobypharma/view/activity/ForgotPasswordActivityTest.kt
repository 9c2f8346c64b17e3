/*
 * Robolectric test of ForgotPasswordActivity against the servers from startStandInServers, after
 * an account has been created through AccountRepository.signUp inside io. Three clicks on the same
 * screen cover an empty email refused with a required-field message, an unknown email answered by
 * the server while the screen stays open, and a registered email that closes the screen with the
 * success message. The database is reset afterwards.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The server is asked for a new password; the screen closes with the message. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun theServerIsAskedAndTheScreenClosesWithItsMessage() {
        // An account of its own, as the server changes its password
        io { AccountRepository(app, App.userPrefs).signUp(Request.SignUp("Davi Rocha", "davi.rocha@example.com", "11144477735",
                "11987650002", "Senha@456", "Senha@456", "10/10/1990", 1)).blockingFirst() }
        // Built after the sign-up, so the account already exists on the server.
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val email = screen.findViewById<TextView>(R.id.inputEmail)
        val reset = screen.findViewById<View>(R.id.btnReset)

        reset.performClick()
        // Checked right after the click with no wait, so the empty field is refused before any
        // request.
        assertEquals(App.stringUtil.format(R.string.error_require_field, R.string.hint_email), screen.shownMessage)

        email.text = "ninguem@example.com"
        reset.performClick()
        // The text comes from the server's answer and is compared exactly.
        waitUntil { screen.shownMessage == "E-mail não cadastrado." }
        assertFalse(screen.isFinishing)

        email.text = "davi.rocha@example.com"
        reset.performClick()
        waitUntil { screen.isFinishing }
        // The shown message is still read after the screen has started finishing.
        assertEquals(app.getString(R.string.success_reset_pwd), screen.shownMessage)
    }
}
