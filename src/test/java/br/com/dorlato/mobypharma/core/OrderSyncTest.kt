package br.com.dorlato.mobypharma.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The order list's sync and the order detail's sync, against the stand-in of the app's server. */
@RunWith(RobolectricTestRunner::class)
class OrderSyncTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun sendsPendingOrdersDownloadsTheServersWithItemsAndDropsTheOnesItNoLongerHas() {
        signInSeedCustomer()
        // This row has a server id and is marked synced, so it is not a candidate for upload.
        val gone = OrderModel().apply { apiid = 999; tituloPedido = "Pedido cancelado"; sync = true }
        io { App.db.orderDao().insert(gone) }
        // This order has no apiid and is not synced, so it waits for upload; its local id is kept
        // so it can be found after the sync.
        val pending = OrderModel().apply { tituloPedido = "Receita nova"; enderecoId = Seed.ADDRESS_ID.toLong() }
        pending.id = io { App.db.orderDao().insert(pending) }
        val viewModel = ViewModelProvider(ViewModelStore(), OrderViewModelFactory(app)).get(OrderViewModel::class.java)

        // true means the sync reported success.
        assertEquals(true, viewModel.sync().await())
        val orders = io { App.db.orderDao().getList().blockingFirst() }
        // The pending order was sent and took its server id; the server's orders (the seeded one
        // among them) came down; 999 is gone.
        val sent = orders.single { it.id == pending.id }
        // The server's current list, fetched straight through the repository, is the reference the
        // stored ids are compared with.
        val onServer = io { OrderRepository(app, App.db.orderDao()).getListFromApi().blockingFirst() }.map { it.apiid }
        // sent.apiid is the id the server gave the pending order when it was uploaded.
        assertTrue(onServer.containsAll(listOf(Seed.PRICED_ORDER_ID, sent.apiid)))
        // Equal sets mean every server order is stored and nothing else is, so 999 is gone.
        assertEquals(onServer.toSet(), orders.map { it.apiid }.toSet())
        // Every stored order, including the one just sent, ends up marked synced.
        assertTrue(orders.all { it.sync })

        // The detail sync is keyed by the server id, and the stored row is then read back by
        // apiid.
        assertEquals(true, viewModel.syncOrderDetail(Seed.PRICED_ORDER_ID).await())
        val priced = io { App.db.orderDao().getByApiID(Seed.PRICED_ORDER_ID).blockingFirst() }
        assertEquals("Receita dermatologista", priced.tituloPedido)
        // The items are stored against the local id, so they are read by priced.id, not by the
        // server id.
        assertEquals(listOf("Creme manipulado 30 g", "Protetor solar FPS 50"),
                io { App.db.orderItemDao().getList(priced.id).blockingFirst() }.map { it.descricao })
    }
}
