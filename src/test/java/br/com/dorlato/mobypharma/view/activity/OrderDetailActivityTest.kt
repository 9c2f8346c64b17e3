/*
 * Robolectric tests of OrderDetailActivity against the seeded server orders, with sign-in done
 * through the real screens in @Before and server and database state cleared in @After. The detail
 * is reached from the main list, from a push routed by SplashActivity, or from an intent carrying
 * EXTRA_API_ID. detailScreen waits until the activity's sync has filled in the title and shown the
 * scroll view, and only then do the checks read the screen. Other checks look at what the screen
 * sends to the server, such as the read mark and a repeated order, and at a boleto stored through
 * the view model and repository before the screen opens.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.mainWithOrder
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.orderRow
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.row
import br.com.dorlato.mobypharma.support.serverOrderList
import br.com.dorlato.mobypharma.support.serverOrders
import br.com.dorlato.mobypharma.support.signInOnScreens
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An order's detail: opened from the list or a notification, its boleto, repeating an order. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        startStandInServers()
        signInOnScreens()
    }

    @After
    fun reset() {
        resetStandIn()
        resetAppDb()
    }

    @Test
    fun opensAnOrderFromTheListWithItsItems() {
        val main = mainWithOrder(Seed.PRICED_ORDER_ID)
        main.orderRow(Seed.PRICED_ORDER_ID).findViewById<View>(R.id.layoutGroup).performClick()
        // The started intent is handed to detailScreen, which builds the detail screen itself from
        // it.
        val detail = detailScreen(shadowOf(main).nextStartedActivityForResult.intent, "Pedido 1001")

        assertEquals("Aguardando pagamento", text(detail, R.id.labelOrderDescription))
        val items = detail.findViewById<RecyclerView>(R.id.listViewItens)
        assertEquals(listOf("Creme Manipulado 30 G", "Protetor Solar Fps 50"),
                (0 until items.adapter!!.itemCount).map { items.row(it).findViewById<TextView>(R.id.labelDescription).text.toString() })
        // The item total and the order total show the same text, which contains 151.
        assertEquals(text(detail, R.id.labelItemTotalPay), text(detail, R.id.textValorTotal))
        assertTrue(text(detail, R.id.textValorTotal).contains("151"))
        assertEquals("Avenida Paulista, 1000", text(detail, R.id.labelAddress1))
        assertEquals("Sem lactose, por favor", text(detail, R.id.textObservacoes))
        // An order awaiting payment shows the pay button and hides repeat.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btnPay).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnRepeat).visibility)
        // Opening it marked the order read on the server
        assertTrue(serverOrderList().single { it.getInt("id") == Seed.PRICED_ORDER_ID }.getBoolean("lido"))

        // An order priced with no discount at all still shows the sections below the amounts
        detail.orderModel.valorDesconto = null
        detail.orderModel.observacoesAdicionais = "Entregar após as 18h"
        detail.updateModel()
        assertEquals("Entregar após as 18h", text(detail, R.id.textObservacoes))
    }

    @Test
    fun opensFromANotificationThroughSplash() {
        // As the push service builds it: the splash routes by VIEW and EXTRA_ID
        val push = Intent(app, SplashActivity::class.java).putExtras(Bundle().apply {
            putString("view", "OrderDetail")
            putString("EXTRA_ID", Seed.PRICED_ORDER_ID.toString())
        })
        Robolectric.buildActivity(SplashActivity::class.java, push).setup()
        // The splash starts MainActivity, and the main screen then starts the detail for the order
        // given in EXTRA_ID.
        val main = open<MainActivity>(nextStartedActivity())
        detailScreen(shadowOf(main).nextStartedActivity, "Pedido 1001")
    }

    @Test
    fun repeatsADeliveredOrderFromTheList() {
        // Counting server orders first lets the test show that exactly one was added.
        val before = serverOrders().length()
        val main = mainWithOrder(Seed.DELIVERED_ORDER_ID)
        main.orderRow(Seed.DELIVERED_ORDER_ID).findViewById<View>(R.id.layoutRepeat).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertEquals(OrderReceivedActivity::class.java.name, nextStartedActivity().component!!.className)
        // The newest server order is the last one in the array, and it keeps the title of the
        // order it repeats.
        val repeated = serverOrders().let { it.getJSONObject(it.length() - 1) }
        assertEquals(before + 1, serverOrders().length())
        assertEquals("Receita de rotina", repeated.getString("titulo"))
        // The list comes down again with the new order
        waitUntil { (0 until main.orderAdapter.itemCount).any { main.orderAdapter.getItem(it)?.apiid == repeated.getInt("id") } }
    }

    @Test
    fun showsTheBoletoOfAnOrderAwaitingPayment() {
        // The order is stored, then paid by boleto as the payment screens do it
        val viewModel = ViewModelProvider(ViewModelStore(), OrderViewModelFactory(app)).get(OrderViewModel::class.java)
        // The order is synced into the local database first, because the payment data is linked to
        // its local id.
        assertEquals(true, viewModel.syncOrderDetail(Seed.PRICED_ORDER_ID).await())
        val localId = io { App.db.orderDao().getByApiID(Seed.PRICED_ORDER_ID).blockingFirst() }.id
        // The repository asks the server to pay by boleto; the reply holds the barcode number and
        // URL checked below.
        val boleto = io { OrderRepository(app, App.db.orderDao()).setFormaPagamento(JSONObject()
                .put("PedidoID", Seed.PRICED_ORDER_ID).put("EnderecoCobrancaId", Seed.ADDRESS_ID)
                .put("FormaDePagamento", JSONObject().put("Forma", "Boleto"))).blockingFirst() }
        // The reply is mapped to payment data for the local order and saved, so the detail screen
        // has a boleto to show.
        assertEquals(true, viewModel.saveOrderDadosPagamentoDB(OrderMap.ResponseFormaPagamentoToOrderDadosPagamento(boleto, localId)).await())

        val detail = detailScreen(Intent(app, OrderDetailActivity::class.java).putExtra("EXTRA_API_ID", Seed.PRICED_ORDER_ID), "Pedido 1001")
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layoutBillet).visibility)
        val barcode = boleto.boletoResult.barCodeNumber
        assertEquals(barcode, text(detail, R.id.textBilletBarcode))
        // Tap copies the number; the boleto opens in a Custom Tab; share sends number and link
        detail.findViewById<View>(R.id.textBilletBarcode).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(barcode, clipboard.primaryClip!!.getItemAt(0).text.toString())
        detail.findViewById<View>(R.id.btnOpenBillet).performClick()
        // The browser intent carries the boleto URL as its data.
        assertEquals(boleto.boletoResult.boletoUrl, shadowOf(detail).nextStartedActivity.data.toString())
        detail.findViewById<View>(R.id.btnShareBillet).performClick()
        // Share goes through a chooser, so the text intent sits inside EXTRA_INTENT.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(barcode))
    }

    /** The detail screen of the intent once its sync has shown the order. */
    private fun detailScreen(intent: Intent, title: String): OrderDetailActivity {
        // Fails here first if the caller's intent targets some other screen.
        assertEquals(OrderDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // Waits for both the title and the visible scroll view before any check reads the screen.
        waitUntil { text(detail, R.id.labelOrderTitle) == title && detail.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        return detail
    }

    private fun text(activity: OrderDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
}
