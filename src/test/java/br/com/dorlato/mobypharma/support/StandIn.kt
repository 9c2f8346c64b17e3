package br.com.dorlato.mobypharma.support

import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.App
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** The customer, address and priced order seeded in the stand-in server (stubs/server/seed.json). */
object Seed {
    const val EMAIL = "ana.souza@example.com"
    const val PASSWORD = "Senha@123"
    const val CPF = "52998224725"
    const val ADDRESS_ID = 1
    const val PRICED_ORDER_ID = 1
    /** Delivered (and paid) order, picked up at store 11. */
    const val DELIVERED_ORDER_ID = 2
}

/**
 * The stand-in servers' class as the system class loader has it: one copy for the whole JVM, not
 * one per Robolectric sandbox.
 */
private val server = Class.forName("standin.StandInServer", true, ClassLoader.getSystemClassLoader())

/** Starts the stand-in servers (stubs/server) for this JVM; later calls do nothing. */
fun startStandInServers() {
    server.getMethod("startOnce").invoke(null)
}

/** The push tokens the stand-in server holds for the account with this e-mail. */
@Suppress("UNCHECKED_CAST")
fun pushTokens(email: String): List<String> =
        server.getMethod("pushTokens", String::class.java).invoke(null, email) as List<String>

/** Card charges on the stand-in server are declined unless a test approves them here. */
fun approveCardCharges(approved: Boolean) {
    server.getField("chargesApproved").setBoolean(null, approved)
}

/** The app's server answers this tenant setting with the value, until resetStandIn(). */
fun setTenantSetting(key: String, value: String) {
    server.getMethod("setTenantSetting", String::class.java, String::class.java).invoke(null, key, value)
}

/** The app's server starts again from its seed: orders unpaid, settings and accounts as seeded. */
fun resetStandIn() {
    server.getMethod("reset").invoke(null)
}

/** Every access token issued so far expires now; their refresh tokens still work. */
fun expireAccessTokens() {
    server.getMethod("expireAccessTokens").invoke(null)
}

/** The orders the app's server holds, as it stores them (titulo, enderecoId, filialId, anexos: nome, conteudo, tipo). */
fun serverOrders(): JSONArray = JSONArray(server.getMethod("ordersJson").invoke(null) as String)

/** The same orders as a list, to pick one. */
fun serverOrderList(): List<JSONObject> = serverOrders().let { orders -> (0 until orders.length()).map { orders.getJSONObject(it) } }

/** Signs the seeded customer in through the app's AccountRepository, storing the tokens in App.userPrefs. */
fun signInSeedCustomer(): Response.SignIn = io {
    AccountRepository(RuntimeEnvironment.getApplication(), App.userPrefs)
            .signIn(Seed.EMAIL + Tenant.master.replace("-", ""), Seed.PASSWORD).blockingFirst()
}

/**
 * The app as its sign-in screen leaves it: the seeded customer signed in, with the details the
 * server has for them stored by AccountViewModel.getDetalhes.
 */
fun signInSeedCustomerWithDetails() {
    signInSeedCustomer()
    App.userPrefs.logged = true
    AccountViewModelFactory(RuntimeEnvironment.getApplication()).create(AccountViewModel::class.java).getDetalhes().await()
}
