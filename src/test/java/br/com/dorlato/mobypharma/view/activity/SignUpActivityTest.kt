/*
 * Drives the sign-up screen in one pass, keeping one activity and its typed values from each
 * refused save to the next. An empty form is refused first, then a full form whose CPF fails, then
 * a valid CPF with an e-mail the server already holds. A new e-mail finally signs the user in.
 * Each test starts the servers before it and resets the app database after, so runs don't share
 * data. The field and save helpers act on the live activity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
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

/** Sign-up with e-mail: the form's and the server's refusals, then the new user signed in on Main. */
@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun signUpWithEmailSignsTheUserInAndReachesMain() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fun field(id: Int) = signUp.findViewById<TextView>(id)
        fun save() = signUp.findViewById<View>(R.id.btnSave).performClick()

        save()
        // With every field empty, the message names the full-name field.
        assertEquals(App.stringUtil.format(R.string.error_require_field, R.string.hint_complete_name), signUp.shownMessage)

        field(R.id.inputName).text = "Elisa Prado"
        field(R.id.inputPhone).text = "11987650003"
        field(R.id.inputCPF).text = "11144477736"
        field(R.id.inputBirthDate).text = "05/06/1992"
        field(R.id.inputEmail).text = Seed.EMAIL
        field(R.id.inputPwd).text = "Senha@789"
        field(R.id.inputConfirmPwd).text = "Senha@789"
        save()
        assertEquals(App.stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf), signUp.shownMessage)

        // Only the last digit changes, from 6 to 5. The field masks the CPF as it is set, so the
        // raw digits read back with dots and a dash.
        field(R.id.inputCPF).text = "11144477735"
        assertEquals("111.444.777-35", field(R.id.inputCPF).text.toString())
        save()
        // The duplicate check goes through the server, so the message is awaited rather than
        // asserted at once.
        waitUntil { signUp.shownMessage == "Este e-mail já está cadastrado." }

        field(R.id.inputEmail).text = "elisa.prado@example.com"
        save()
        // Success starts Main and finishes sign-up without a result code, and the prefs now hold
        // the signed-in user.
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component!!.className)
        assertTrue(signUp.isFinishing)
        // Not sent back to the sign-in screen: the user is in
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signUp).resultCode)
        assertTrue(App.userPrefs.logged)
        assertEquals("Elisa Prado", App.userPrefs.name)
    }
}
