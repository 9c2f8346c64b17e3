/*
 * Runs the loyalty redeem path in order. The LoyaltySettings tenant setting holds a JSON login and
 * password, and getUserToken exchanges them for a token. That token and the seeded CPF go into
 * App.userPrefs, where getBalance and buy then read them. The test redeems a gift the balance
 * cannot cover and checks that the refusal leaves the balance as it was.
 */
package br.com.dorlato.mobypharma.data.repository

import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.view.App
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Loyalty as LoyaltyViewModel does it: credentials from the tenant setting, token, then redeem. */
@RunWith(RobolectricTestRunner::class)
class FidelimaxRepositoryTest {

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun redeemWithTooFewPointsIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        // The setting's value is parsed as a JSON object; value!! fails the test when the server
        // sends no value.
        val credentials = JSONObject(io { SettingsRepository(app).getTenantSettingsForKey("LoyaltySettings").blockingFirst() }.value!!)
        val fidelimax = FidelimaxRepository(app)
        val token = io { fidelimax.getUserToken(credentials.optString("login"), credentials.optString("password")).blockingFirst() }
        // The test accepts response code 100 as a successful token request.
        assertEquals(100, token.codigoResposta)
        App.userPrefs.loyaltyToken = token.token
        App.userPrefs.cpf = Seed.CPF

        // The balance is read before the redeem so the last assertion can compare against it.
        val balance = io { fidelimax.getBalance().blockingFirst() }.saldo
        // The kit costs 500 points; LoyaltyViewModel shows "not enough points" for 103 and 106.
        val voucher = io { fidelimax.buy(LoyaltyGiftModel(id = "P500")).blockingFirst() }
        // Code 106 is the refusal, and it comes with no voucher.
        assertEquals(106, voucher.responseCode)
        assertEquals(null, voucher.voucher)
        // A refused redeem takes no points away.
        assertEquals(balance, io { fidelimax.getBalance().blockingFirst() }.saldo)
    }
}
