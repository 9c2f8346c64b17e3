/*
 * Tests SignInActivity under Robolectric in three ways: e-mail and password, a Facebook account
 * the server doesn't know, and a session whose token refresh fails. The Facebook login and profile
 * come from the account and profile set on LoginManager and GraphRequest. reset clears both with
 * nulls, along with the app database. Each path is checked by the activity it starts next and by
 * the user details it leaves in App.userPrefs.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Signing in with e-mail and password or with Facebook, and coming back after a failed token refresh. */
@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() = startStandInServers()

    @After
    fun reset() {
        // Nulls clear the Facebook account and profile, so the next test starts without them.
        LoginManager.setStandInAccount(null, null)
        GraphRequest.setStandInProfile(null)
        resetAppDb()
    }

    /**
     * Fills both fields and presses enter, the path a user takes on the screen.
     */
    private fun SignInActivity.enter(email: String, password: String) {
        findViewById<TextView>(R.id.inputEmail).text = email
        findViewById<TextView>(R.id.inputPwd).text = password
        findViewById<View>(R.id.btnEnter).performClick()
    }

    @Test
    fun emailAndPasswordLandOnMainWithTheUsersDetails() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

        signIn.enter(Seed.EMAIL, "senha-errada")
        // The wrong password must produce the invalid sign-in message, read through shownMessage
        // once it appears.
        waitUntil { signIn.shownMessage != null }
        assertEquals(app.getString(R.string.error_invalid_signin), signIn.shownMessage)

        // The same screen is reused for the right password after the refusal.
        signIn.enter(Seed.EMAIL, Seed.PASSWORD)
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component!!.className)
        // A successful sign-in both starts the main screen and finishes the sign-in screen.
        assertTrue(signIn.isFinishing)
        with(App.userPrefs) {
            assertTrue(logged)
            assertEquals("Ana Souza", name)
            assertEquals(Seed.CPF, cpf)
            assertEquals("11987654321", phone)
            assertEquals("1985-04-12", birthday)
        }
        // Pushes to the user's own topic
        val topics = app.getSharedPreferences("firebase_stand_in", Context.MODE_PRIVATE).getStringSet("topics", null)
        assertEquals(setOf("ana.souza%example.com"), topics)
    }

    @Test
    fun aFailedTokenRefreshBringsTheUserBackHereWithItsMessage() {
        signInSeedCustomer()
        App.userPrefs.logged = true
        // The server no longer knows the session, nor its refresh token
        App.userPrefs.accessToken = "encerrado"
        App.userPrefs.refreshToken = "encerrado"

        // Only setting up MainActivity makes the app use the replaced tokens; the test then
        // expects it to start the sign-in screen.
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val next = nextStartedActivity()
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        // The sign-in screen built from that intent must show the refresh error.
        assertEquals(app.getString(R.string.error_refresh_token), open<SignInActivity>(next).shownMessage)
    }

    @Test
    fun facebookAccountTheServerDoesNotKnowGoesOnToSignUpPrefilled() {
        // A token and user id for the Facebook login, and a profile carrying the same id for the
        // Graph request.
        LoginManager.setStandInAccount("fb-token-carla", "fb-carla")
        GraphRequest.setStandInProfile(JSONObject().put("id", "fb-carla").put("name", "Carla Dias").put("email", "carla.dias@example.com"))

        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<View>(R.id.btnEnterFacebook).performClick()

        val next = nextStartedActivity()
        assertEquals(SignUpActivity::class.java.name, next.component!!.className)
        val signUp = open<SignUpActivity>(next)
        assertEquals("Carla Dias", signUp.findViewById<TextView>(R.id.inputName).text.toString())
        assertEquals("carla.dias@example.com", signUp.findViewById<TextView>(R.id.inputEmail).text.toString())
        // The password field is hidden for a Facebook sign-up.
        assertEquals(View.GONE, signUp.findViewById<View>(R.id.inputLayoutPwd).visibility)

        // Completing the profile signs the Facebook account up on the server and in
        signUp.findViewById<TextView>(R.id.inputPhone).text = "11987650001"
        signUp.findViewById<TextView>(R.id.inputCPF).text = "11144477735"
        signUp.findViewById<TextView>(R.id.inputBirthDate).text = "20/02/1990"
        // Saving is pressed only after the remaining fields are filled.
        signUp.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component!!.className)
        assertEquals("Carla Dias", App.userPrefs.name)

        // From then on the server knows the account: Facebook signs straight in
        App.userPrefs.logged = false
        val again = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        again.findViewById<View>(R.id.btnEnterFacebook).performClick()
        assertEquals(MainActivity::class.java.name, nextStartedActivity().component!!.className)
        assertTrue(App.userPrefs.logged)
    }
}
