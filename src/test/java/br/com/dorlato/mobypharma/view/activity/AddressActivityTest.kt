/*
 * Robolectric tests of the address list, the insert and update forms, and the list's select mode,
 * run against the servers from startStandInServers with the seed customer signed in. Outcomes are
 * checked both on screen and through an AddressRepository, reading the server with getListFromApi
 * and the local database with getListFromDB or getByIdFromDB inside io. listShowing builds the
 * list and waits for a row, clickRow climbs from a text to the list item, and next checks which
 * screen was started before building it. After each test the spinner property is cleared and the
 * database and the state behind resetStandIn are reset.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.repository.AddressRepository
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.withText
import br.com.dorlato.mobypharma.view.App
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

/** The user's addresses: the list synced with the server, the form that adds and edits them, the chooser. */
@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {

    /**
     * A getter, so each use builds a new repository on App.db as it is at that moment.
     */
    private val repository get() = AddressRepository(RuntimeEnvironment.getApplication(), App.db.addressDao())

    @Before
    fun signIn() {
        // A spinner's selection reaches its listener once, after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        startStandInServers()
        signInSeedCustomer()
    }

    @After
    fun reset() {
        // System properties are global to the JVM, so leaving it set would change spinner
        // behaviour for later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        resetAppDb()
        resetStandIn()
    }

    /** The address list once its sync with the server has shown the given row. */
    private fun listShowing(text: String, intent: Intent = Intent()): AddressActivity {
        val activity = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        // Setup alone does not mean the sync has finished; waiting for the row means callers can
        // click or read it at once.
        waitUntil { activity.window.decorView.withText(text) != null }
        return activity
    }

    private fun clickRow(activity: Activity, text: String) {
        // withText yields null when no view shows the text, and !! fails the test there.
        var row = activity.window.decorView.withText(text)!!
        // Climbs to the view whose parent is the RecyclerView, which is the item root, so the
        // click lands on the row rather than on its inner text; a text with no RecyclerView above
        // it ends in a ClassCastException at the window's root.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    private fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // Checking the class name first makes the wrong screen fail here, before it is built.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * single fails if the server's list holds no address with that api id, or more than one.
     */
    private fun serverAddress(apiId: Int) = io { repository.getListFromApi().blockingFirst() }.single { it.apiid == apiId }

    @Test
    fun listsTheAddressesTheServerHolds() {
        val list = listShowing("Avenida Paulista, 1000")
        // The row's second line joins neighbourhood and CEP, as in "Bela Vista - 01310100".
        assertTrue(list.window.decorView.withText("Bela Vista - 01310100") != null)
        assertTrue(list.findViewById<Button>(R.id.btnAdd).isEnabled)
    }

    @Test
    fun addsAnAddressByCepLookup() {
        val list = listShowing("Avenida Paulista, 1000")
        list.findViewById<Button>(R.id.btnAdd).performClick()
        val form = next(list, AddressInsertActivity::class.java)

        // Typing the CEP starts a lookup that fills street, city and neighbourhood; the waits
        // below cover the lookup finishing.
        form.type(R.id.inputCep, "20040020")
        waitUntil { form.findViewById<TextView>(R.id.inputAddress).text.toString() == "Rua da Assembleia" }
        // The city spinner is the last field to settle, and its selection only reaches the form
        // after layout, as set up in signIn.
        waitUntil { form.findViewById<Spinner>(R.id.spinnerAddressCity).selectedItem == "Rio de Janeiro" }
        assertEquals("Centro", form.findViewById<TextView>(R.id.inputNeighborhood).text.toString())
        form.type(R.id.inputNumber, "311")
        form.findViewById<Button>(R.id.btnSave).performClick()
        // Saving finishes the form only after the save completes, so the result code is read after
        // this wait.
        waitUntil { form.isFinishing }

        assertEquals(AddressFieldsActivity.resultCodeAddressFields, shadowOf(form).resultCode)
        // The local copy is found by its number, 311, and its apiid leads to the server's copy.
        val stored = io { repository.getListFromDB().blockingFirst() }.single { it.numero == "311" }
        val onServer = serverAddress(stored.apiid!!)
        assertEquals("Rua da Assembleia, 311", onServer.enderecoNumero)
        // The server joins city and state as "Rio de Janeiro - RJ".
        assertEquals("Rio de Janeiro - RJ", onServer.cidadeEstado)
    }

    @Test
    fun editsAnAddress() {
        // The address is created straight on the server through the repository; the returned
        // enderecoId is the server id later given to serverAddress.
        val created = io {
            repository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(AddressModel(cep = "13015002",
                    endereco = "Rua Barão de Jaguara", numero = "12", bairro = "Centro", cidade = "Campinas",
                    estado = "SP", tipo = 1))).blockingFirst()
        }.enderecoId!!
        // The list only shows the new address once its sync has fetched it from the server.
        val list = listShowing("Rua Barão de Jaguara, 12")
        clickRow(list, "Rua Barão de Jaguara, 12")
        val form = next(list, AddressUpdateActivity::class.java)

        // The form loads the stored address on its own, and the city spinner is the last field to
        // settle.
        waitUntil { form.findViewById<Spinner>(R.id.spinnerAddressCity).selectedItem == "Campinas" }
        assertEquals("12", form.findViewById<TextView>(R.id.inputNumber).text.toString())
        form.type(R.id.inputNumber, "34")
        form.findViewById<Button>(R.id.btnSave).performClick()
        waitUntil { form.isFinishing }

        // Each serverAddress call fetches the whole list from the server again.
        assertEquals("Rua Barão de Jaguara, 34", serverAddress(created).enderecoNumero)
        assertEquals("Campinas - SP", serverAddress(created).cidadeEstado)
    }

    @Test
    fun unknownCepLeavesTheFieldsForTypingAndAnEmptyFieldIsRefused() {
        val form = Robolectric.buildActivity(AddressInsertActivity::class.java).setup().get()
        // The address fields start hidden, before any CEP is looked up.
        assertEquals(View.GONE, form.findViewById<View>(R.id.inputLayoutAddress).visibility)

        // A CEP the lookup does not know reveals the fields, with the street still empty.
        form.type(R.id.inputCep, "99999999")
        waitUntil { form.findViewById<View>(R.id.inputLayoutAddress).visibility == View.VISIBLE }
        assertEquals("", form.findViewById<TextView>(R.id.inputAddress).text.toString())

        form.type(R.id.inputNumber, "5")
        form.findViewById<Button>(R.id.btnSave).performClick()
        waitUntil { form.shownMessage != null }
        // Only the number was typed, so saving is refused with the required-field message built
        // around hint_address.
        assertEquals(form.getString(R.string.error_require_field, form.getString(R.string.hint_address)), form.shownMessage)
        assertFalse(form.isFinishing)
    }

    @Test
    fun choosesAnAddressForThePaymentForm() {
        // As OrderPaymentOnlineActivity.openModalSelectAddress starts it: the current api id as an Int
        val chooser = listShowing("Avenida Paulista, 1000", Intent()
                .putExtra(AddressActivity.EXTRA_MODAL_SELECT, true)
                .putExtra(AddressActivity.EXTRA_MODAL_SELECTED_ID, Seed.ADDRESS_ID))

        // In select mode a row click returns the choice and finishes, instead of opening the
        // update form.
        clickRow(chooser, "Avenida Paulista, 1000")

        assertTrue(chooser.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        // The payment form reads the chosen local id back as a Long
        val chosen = shadowOf(chooser).resultIntent.getLongExtra(AddressActivity.EXTRA_MODAL_SELECTED_ID, -1)
        // The local id that was returned resolves to the stored address whose apiid is the seed's.
        assertEquals(Seed.ADDRESS_ID, io { repository.getByIdFromDB(chosen).blockingFirst() }.apiid)
    }

    @Test
    fun aPreselectedAddressNoLongerStoredLeavesTheChoiceOpen() {
        // 999 is an api id no stored address has.
        val chooser = listShowing("Avenida Paulista, 1000", Intent()
                .putExtra(AddressActivity.EXTRA_MODAL_SELECT, true)
                .putExtra(AddressActivity.EXTRA_MODAL_SELECTED_ID, 999))

        // Only isFinishing is checked, as soon as the list shows its first row.
        assertFalse(chooser.isFinishing)
    }

    @Test
    fun anAddressThatCannotBeLoadedShowsItsError() {
        // The key is given as the literal "EXTRA_ID" with a Long value; no stored address has id
        // 999.
        val form = Robolectric.buildActivity(AddressUpdateActivity::class.java, Intent().putExtra("EXTRA_ID", 999L)).setup().get()
        waitUntil { form.shownMessage != null }
        assertEquals(form.getString(R.string.error_address_load), form.shownMessage)
    }
}
