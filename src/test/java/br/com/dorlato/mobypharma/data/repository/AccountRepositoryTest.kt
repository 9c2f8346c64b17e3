/*
 * Exercises AccountRepository's sign-in and detail calls against the server that
 * startStandInServers starts before each test. After each test, resetAppDb closes the database
 * singleton. Sign-in stores the token pair in App.userPrefs, and getDetalhes uses that pair, so
 * every test signs in before it reads anything. Blocking reads go through io, so they run on an
 * RxJava io thread rather than the test thread.
 */
package br.com.dorlato.mobypharma.data.repository

import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.expireAccessTokens
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.view.App
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

/** Sign-in as AccountViewModel does it, against the stand-in of the app's server. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {

    /**
     * This is a getter, so each use builds a new repository over the current Robolectric
     * application and App.userPrefs.
     */
    private val repository get() = AccountRepository(RuntimeEnvironment.getApplication(), App.userPrefs)

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun signsInAndReadsTheUsersDetails() {
        val signIn = signInSeedCustomer()
        assertTrue(signIn.error.isNullOrEmpty())
        // The repository copies the returned access token into App.userPrefs, and the later calls
        // rely on that stored token.
        assertEquals(signIn.accessToken, App.userPrefs.accessToken)

        val details = io { repository.getDetalhes().blockingFirst() }
        assertTrue(details.success)
        assertEquals("Ana Souza", details.name)
        assertEquals(Seed.CPF, details.cpf)
        assertEquals("12/04/1985", details.birthday)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val signIn = signInSeedCustomer()
        // Tokens expire only on the server, so the app still sends its stored token and the
        // server's 401 is what starts the refresh.
        expireAccessTokens()

        // ApiAuth gets a 401, refreshes the token pair and sends the call again.
        assertEquals("Ana Souza", io { repository.getDetalhes().blockingFirst() }.name)
        // Both stored tokens differ from the sign-in's tokens, which shows the whole pair was
        // replaced in App.userPrefs.
        assertNotEquals(signIn.accessToken, App.userPrefs.accessToken)
        assertNotEquals(signIn.refreshToken, App.userPrefs.refreshToken)
    }

    @Test
    fun wrongPasswordIsRefused() {
        // The user name is built the same way signInSeedCustomer builds it. test().await()
        // collects the single error instead of throwing it on the test thread.
        val error = repository.signIn(Seed.EMAIL + Tenant.master.replace("-", ""), "senha-errada")
                .subscribeOn(Schedulers.io()).test().await().errors().single() as HttpException

        // AccountViewModel shows the invalid sign-in text for this reply.
        assertEquals(400, error.code())
        assertTrue(error.response()!!.errorBody()!!.string().contains("user name or password", true))
        // The refused attempt stored no access token.
        assertEquals("", App.userPrefs.accessToken)
    }
}
