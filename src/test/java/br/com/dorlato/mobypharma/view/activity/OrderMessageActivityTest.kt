/*
 * Tests the order-messages screen under Robolectric after signing in through the screens.
 * readsAndSendsAMessage reaches the screen the way the detail does: it takes the intent the detail
 * started with ACTION=MESSAGES. It then checks the seeded exchange, the unread count on the device
 * database and on the server, a blank and a real send, and that destroying the activity ends the
 * SyncOrderMessage thread. aDeliveredOrderShowsTheBlockedBar syncs the delivered order through a
 * view model before the screen opens, so the screen has that order's data when it loads.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.row
import br.com.dorlato.mobypharma.support.serverOrderList
import br.com.dorlato.mobypharma.support.signInOnScreens
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An order's messages with the store. */
@RunWith(RobolectricTestRunner::class)
class OrderMessageActivityTest {

    /**
     * A getter rather than a stored field, so each use reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // The servers are started before the sign-in that follows.
        startStandInServers()
        signInOnScreens()
    }

    @After
    fun reset() {
        resetStandIn()
        resetAppDb()
    }

    @Test
    fun readsAndSendsAMessage() {
        // Opened from the order's detail
        val detailIntent = Intent(app, OrderDetailActivity::class.java).putExtra("EXTRA_API_ID", Seed.PRICED_ORDER_ID).putExtra("ACTION", "MESSAGES")
        // setup() runs create through resume. With ACTION set to MESSAGES, the detail starts the
        // messages screen itself, and the shadow records that intent instead of launching it.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, detailIntent).setup().get()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(OrderMessageActivity::class.java.name, intent.component!!.className)
        // Building from the recorded intent gives the messages screen the same extras the detail
        // passed.
        val controller = Robolectric.buildActivity(OrderMessageActivity::class.java, intent).setup()
        val screen = controller.get()
        // take(2) compares only the first two rows, the seeded exchange; any rows after them are
        // not checked.
        waitUntil { shownMessages(screen).take(2) == listOf("Podem entregar à tarde?", "Sim, entregamos entre 14h e 18h. Seu orçamento está pronto.") }
        // Read: no unread messages left, on the phone or on the server
        waitUntil { io { App.db.orderDao().getByApiID(Seed.PRICED_ORDER_ID).blockingFirst() }.novasMensagensCount == 0 }
        assertEquals(0, serverOrder().getInt("novasMensagens"))

        // An empty text sends nothing
        val sent = messagesOnServer().length()
        send(screen, "   ")
        // Checked right after the click: three spaces must not show the sending indicator.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loadingSendMessage).visibility)
        assertEquals(sent, messagesOnServer().length())

        send(screen, "Pode ser às 15h?")
        // Shown, and the input is cleared for the next one
        waitUntil { shownMessages(screen).lastOrNull() == "Pode ser às 15h?" && screen.findViewById<EditText>(R.id.inputMessage).text.isEmpty() }
        // The newest server message is the last element of mensagens, at index length() - 1.
        assertEquals("Pode ser às 15h?", messagesOnServer().let { it.getJSONObject(it.length() - 1).getString("mensagem") })

        // Closing the screen stops its 20 s refresh
        controller.pause().stop().destroy()
        // The refresh runs on a thread named SyncOrderMessage. Polling all live threads until none
        // has that name shows that destroy ended it.
        waitUntil { Thread.getAllStackTraces().keys.none { it.name == "SyncOrderMessage" } }
    }

    @Test
    fun aDeliveredOrderShowsTheBlockedBar() {
        // A fresh ViewModelStore gives a view model tied to no activity, used only to sync the
        // delivered order before the screen opens.
        val viewModel = ViewModelProvider(ViewModelStore(), OrderViewModelFactory(app)).get(OrderViewModel::class.java)
        // await blocks on the sync, which must report true before the screen is built.
        assertEquals(true, viewModel.syncOrderDetail(Seed.DELIVERED_ORDER_ID).await())
        val intent = Intent(app, OrderMessageActivity::class.java).putExtra("EXTRA_API_ID", Seed.DELIVERED_ORDER_ID)
        val screen = Robolectric.buildActivity(OrderMessageActivity::class.java, intent).setup().get()
        // The scroll view turning visible marks the screen as loaded; only then are the two bars
        // compared.
        waitUntil { screen.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layoutMessageBlocked).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layoutSendMessage).visibility)
    }

    /**
     * Types the text and clicks the send button's layout, the same path a user takes.
     */
    private fun send(screen: OrderMessageActivity, text: String) {
        screen.findViewById<EditText>(R.id.inputMessage).setText(text)
        screen.findViewById<View>(R.id.layoutButtonSend).performClick()
    }

    /**
     * Collects each row's text from whichever label view, M_labelMessage or U_labelMessage, the
     * row holds. Rows with neither label are dropped by mapNotNull.
     */
    private fun shownMessages(screen: OrderMessageActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        return (0 until list.adapter!!.itemCount).mapNotNull {
            val row = list.row(it)
            (row.findViewById<TextView>(R.id.M_labelMessage) ?: row.findViewById(R.id.U_labelMessage))?.text?.toString()
        }
    }

    /**
     * single fails the test if the server list holds no order, or more than one, with the priced
     * id.
     */
    private fun serverOrder() = serverOrderList().single { it.getInt("id") == Seed.PRICED_ORDER_ID }

    /**
     * Read fresh on each call, so counts taken before and after a send compare two separate server
     * snapshots.
     */
    private fun messagesOnServer(): JSONArray = serverOrder().getJSONArray("mensagens")
}
