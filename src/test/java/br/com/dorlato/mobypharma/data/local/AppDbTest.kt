/*
 * Exercises the local store behind App.db through its DAOs: addresses, alarms with their doses and
 * totals, orders with items, messages and payment data, and the re-emission of a Flowable query.
 * Writes go through io, reads mostly take a Flowable's first emission with blockingFirst, and
 * resetAppDb after each test leaves the next one an empty store.
 */
package br.com.dorlato.mobypharma.data.local

import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import io.reactivex.subscribers.TestSubscriber
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The local store as the app builds it: App.db (AppDb.getInstance) and the DAOs. */
@RunWith(RobolectricTestRunner::class)
class AppDbTest {

    /**
     * This is a getter, so each test reads whatever instance App.db holds at that moment rather
     * than one captured before a reset.
     */
    private val db get() = App.db

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun savesAndListsAddresses() {
        // insert returns the new row's id, which is used below to read the row back and to check
        // the upload list.
        val id = io { db.addressDao().insert(AddressModel(cep = "01310-100", endereco = "Av. Paulista", numero = "1000",
                bairro = "Bela Vista", cidade = "São Paulo", estado = "SP", tipo = 1)) }
        // This second row has apiid 7 and sync true, so it is the one left out of the upload list.
        io { db.addressDao().insert(AddressModel(apiid = 7, cep = "20040-020", endereco = "Rua da Assembleia", numero = "10", tipo = 2, sync = true)) }

        val list = db.addressDao().getList().blockingFirst()
        assertEquals(2, list.size)
        val saved = db.addressDao().get(id).blockingFirst()
        // enderecoNumero joins the street and number with a comma, turning "Av. Paulista" and
        // "1000" into "Av. Paulista, 1000"; cidadeEstado joins city and state with " - ".
        assertEquals("Av. Paulista, 1000", saved.enderecoNumero)
        assertEquals("São Paulo - SP", saved.cidadeEstado)
        // Only the row that is not synced, or has no server id, waits for upload.
        assertEquals(listOf(id), db.addressDao().getListToSyncInAPI().blockingFirst().map { it.id })
    }

    @Test
    fun savesAlarmWithGeneratedDosesAndCountsThem() {
        val start = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 1, 8, 0, 0) }.time
        val alarm = AlarmModel(nome = "Amoxicilina", dataInicio = start, intervalo = EnumAlarmUtil.IntervalId._8h.intervalId, duracao = 2)
        // The id is set before generateDoses so the doses can later be listed by alarm.id.
        alarm.id = io { db.alarmDao().insert(alarm) }
        // Here the dose list is built by generateDoses and stored by the test itself with
        // insertAll.
        val doses = alarm.generateDoses()
        io { db.doseDao().insertAll(doses) }

        val saved = db.doseDao().getList(alarm.id).blockingFirst()
        // Doses every 8 hours over 2 days from 08:00 make 6.
        assertEquals(6, saved.size)
        // Giving the first dose a dataTomada marks it as taken.
        io { db.doseDao().update(saved.first().apply { dataTomada = start }) }
        // dosesRestantes is recomputed by this call, after the dose has been marked.
        io { db.alarmDao().updateDosesRestantes(alarm.id) }

        val totals = db.doseDao().getTotalizadores(alarm.id).blockingFirst()
        assertEquals(6, totals.qtd_total_do_id)
        assertEquals(1, totals.qtd_tomada_do_id)
        // Of 6 doses 1 is taken, so 6 - 1 = 5 remain.
        assertEquals(5, db.alarmDao().get(alarm.id).blockingFirst().dosesRestantes)
    }

    @Test
    fun savesOrderWithItemsMessagesAndPaymentData() {
        val order = OrderModel().apply {
            apiid = 321; numeroPedido = 15; tituloPedido = "Receita"; statusPedidoId = 4; precoTotal = 42.5
            dataCriacao = "2030-01-01T10:00:00"; endereco = "Av. Paulista"; sync = true
        }
        // The items, message and payment data below point to this local id through orderID.
        order.id = io { db.orderDao().insert(order) }
        io { db.orderItemDao().insertAll(listOf(
                OrderItemModel(id = 1, orderID = order.id, descricao = "Dipirona", precoUnitario = 10.0, quantidade = 2, precoTotal = 20.0),
                OrderItemModel(id = 2, orderID = order.id, descricao = "Vitamina C", precoUnitario = 22.5, quantidade = 1, precoTotal = 22.5))) }
        io { db.orderMessageDao().insert(OrderMessageModel(id = 9, orderID = order.id, mensagem = "Pedido recebido", dataCriacao = "2030-01-01T10:05:00")) }
        io { db.orderDadosPagamentoDao().insert(OrderDadosPagamentoModel(orderID = order.id, boletoUrl = "https://boleto", barCodeNumber = "34191.79001")) }

        // The order is read back by its server id 321, not by the local id.
        val read = db.orderDao().getByApiID(321).blockingFirst()
        assertEquals("Receita", read.tituloPedido)
        assertEquals(42.5, read.precoTotal, 0.001)
        assertEquals(listOf("Dipirona", "Vitamina C"), db.orderItemDao().getList(order.id).blockingFirst().map { it.descricao })
        assertEquals("Pedido recebido", db.orderMessageDao().getList(order.id).blockingFirst().single().mensagem)
        // The payment DAO's get yields a list, and single checks that exactly one row is stored
        // for the order.
        assertEquals("34191.79001", db.orderDadosPagamentoDao().get(order.id).blockingFirst().single().barCodeNumber)
    }

    @Test
    fun flowableEmitsAgainAfterItsTableChanges() {
        // The TestSubscriber records every list the Flowable emits.
        val subscriber = TestSubscriber<List<OrderModel>>()
        db.orderDao().getList().subscribe(subscriber)
        // The first emission is the table as it stands, which is empty after the reset.
        subscriber.awaitCount(1)
        assertEquals(0, subscriber.values()[0].size)

        io { db.orderDao().insert(OrderModel().apply { tituloPedido = "Novo" }) }
        // This waits up to 5 s for the re-emission caused by the insert; the empty lambda is the
        // wait strategy, so it spins without sleeping, and a timeout returns without failing,
        // which is why the count is checked next.
        subscriber.awaitCount(2, {}, TimeUnit.SECONDS.toMillis(5))
        // The check asks for at least 2 emissions, since further ones may also arrive.
        assertTrue(subscriber.valueCount() >= 2)
        // The latest list holds only the new order.
        assertEquals("Novo", subscriber.values().last().single().tituloPedido)
        // Disposing ends the subscription to the table's changes before the store is reset.
        subscriber.dispose()
    }
}
