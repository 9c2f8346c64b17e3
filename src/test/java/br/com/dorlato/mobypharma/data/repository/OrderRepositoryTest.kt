/*
 * Sends and reads orders through OrderRepository, with the seeded customer signed in. The first
 * test uploads an attachment under a UUID made here. It then sends the order that OrderMap builds
 * under that same UUID, and reads the detail and the list back by the id the server returned. The
 * second test reads the seeded priced order and its messages through OrderMessageRepository.
 */
package br.com.dorlato.mobypharma.data.repository

import br.com.dorlato.app.data.mapper.OrderMap
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.support.Seed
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
import java.io.File
import java.util.UUID

/** Orders as the order screens send and sync them, against the stand-in of the app's server. */
@RunWith(RobolectricTestRunner::class)
class OrderRepositoryTest {

    /**
     * This is a getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun sendsAnOrderWithAnAttachmentAndReadsItsDetail() {
        signInSeedCustomer()
        val repository = OrderRepository(app, App.db.orderDao())
        // The attachment goes up first, under the id the order is then sent with.
        val pedidoId = UUID.randomUUID()
        // A few bytes written into the app's cache directory give the attachment a real file to
        // send.
        val photo = File(app.cacheDir, "receita.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }
        val attachment = OrderAttachmentModel(photo, "Receita", null, EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType,
                false, false, null)
        assertTrue(io { repository.saveOrderAttachmentApi(OrderMap.AttachmentModelToRequestOrderAttachment(attachment, pedidoId)).blockingFirst() }.success)

        val order = OrderModel().apply {
            // enderecoId points at the seeded address, whose street the detail shows further down.
            tituloPedido = "Receita clínico geral"; enderecoId = Seed.ADDRESS_ID.toLong(); observacoesAdicionais = "Entregar após as 18h"
        }
        // Passing the same pedidoId ties this order to the attachment uploaded above.
        val sent = io { repository.saveOrderApi(OrderMap.OrderModelToRequestOrderUpdate(order, pedidoId)).blockingFirst() }
        assertTrue(sent.success)

        // The detail is read by the id from the server's reply, not by the UUID.
        val detail = io { repository.getDetailByApi(sent.pedidoId!!).blockingFirst() }
        assertEquals(sent.pedidoId, detail.apiid)
        assertEquals("Receita clínico geral", detail.tituloPedido)
        assertEquals("Entregar após as 18h", detail.observacoesAdicionais)
        assertEquals("Avenida Paulista", detail.endereco)
        // A newly sent order comes back with status id 1.
        assertEquals(1, detail.statusPedidoId)
        // The server's order list includes the new order as well.
        assertTrue(io { repository.getListFromApi().blockingFirst() }.any { it.apiid == sent.pedidoId })
    }

    @Test
    fun readsAPricedOrderWithItemsAndMessages() {
        signInSeedCustomer()
        val detail = io { OrderRepository(app, App.db.orderDao()).getDetailByApi(Seed.PRICED_ORDER_ID).blockingFirst() }
        // itens is read as a list whose elements are cast to OrderItemModel to get descricao, and
        // the order of descriptions must match.
        assertEquals(listOf("Creme manipulado 30 g", "Protetor solar FPS 50"), detail.itens!!.map { (it as OrderItemModel).descricao })
        // The 0.001 delta absorbs floating-point error in the total of 151.9.
        assertEquals(151.9, detail.valorTotal!!, 0.001)

        // The message call takes both the server id and the detail's local id.
        val messages = io { OrderMessageRepository(app, App.db.orderMessageDao()).getListFromApi(Seed.PRICED_ORDER_ID, detail.id).blockingFirst() }
        assertEquals(2, messages.size)
        // The detail's ultimaMensagem must equal the text of the last element the message list
        // returns.
        assertEquals(detail.ultimaMensagem, messages.last().mensagem)
    }
}
