/*
 * Checks the main screen's order tab against the orders the server returns for the user that
 * signInOnScreens signs in. Before each test the servers start and that sign-in runs. After it,
 * resetStandIn and resetAppDb restore the server data and the database. mainWithOrder supplies the
 * MainActivity for each test, and shownOrders reads the tab's adapter. optionsMenu finds the
 * action bar's menu, so the search box and the filter sheet can be driven. The adapter is then
 * compared with the same filter applied to the full list.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SearchView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.repository.OrderRepository
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.mainWithOrder
import br.com.dorlato.mobypharma.support.orderRow
import br.com.dorlato.mobypharma.support.signInOnScreens
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.DecimalFormat

/** The order list (tab 0 of the main screen): the orders come down from the server. */
@RunWith(RobolectricTestRunner::class)
class OrderFragmentTest {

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
    fun showsTheOrdersTheServerHasForThisUser() {
        val main = mainWithOrder(Seed.PRICED_ORDER_ID)
        // Fetches the list straight from the server through a new OrderRepository. Only the sets
        // of apiid are compared, so row order and local-only fields don't matter.
        val onServer = io { OrderRepository(app, App.db.orderDao()).getListFromApi().blockingFirst() }
        val shown = shownOrders(main)
        assertEquals(onServer.map { it.apiid }.toSet(), shown.map { it.apiid }.toSet())

        val row = main.orderRow(Seed.PRICED_ORDER_ID)
        assertEquals("Receita dermatologista", row.findViewById<TextView>(R.id.labelOrderTitle).text.toString())
        assertEquals("Pedido 1001", row.findViewById<TextView>(R.id.labelOrderNumber).text.toString())
        // Awaiting payment: the row offers to pay (its swipe actions follow the order's status)
        val priced = shown.single { it.apiid == Seed.PRICED_ORDER_ID }
        // The pay action is visible exactly when podePagar holds for the order, and gone
        // otherwise.
        assertEquals(if (priced.podePagar()) View.VISIBLE else View.GONE, row.findViewById<View>(R.id.layoutPay).visibility)
        // The tab's badge counts the unread orders
        val unread = shown.count { !it.pedidoLido() }
        // orderCountNaoLidos counts the orders whose pedidoLido is false. For example, 2 unread
        // gives 2 and a visible badge, while 0 hides the badge.
        assertEquals(unread, main.orderCountNaoLidos.value)
        val badge = main.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.badge)
        assertEquals(if (unread > 0) View.VISIBLE else View.GONE, badge.visibility)
    }

    @Test
    fun searchesAndFiltersTheOrders() {
        val main = mainWithOrder(Seed.PRICED_ORDER_ID)
        val all = shownOrders(main)
        val menu = optionsMenu(main)

        (menu.findItem(R.id.action_search_order).actionView as SearchView).setQuery("dermato", false)
        // Filtering runs asynchronously, so the test waits for the list to shrink. The expected
        // list keeps all's order and uses a case-sensitive contains on tituloPedido.
        waitUntil { shownOrders(main).size < all.size }
        assertEquals(all.filter { it.tituloPedido.contains("dermato") }.map { it.apiid }, shownOrders(main).map { it.apiid })
        assertTrue(shownOrders(main).any { it.apiid == Seed.PRICED_ORDER_ID })
        (menu.findItem(R.id.action_search_order).actionView as SearchView).setQuery("", false)
        // Clearing the query brings every order back before the next search.
        waitUntil { shownOrders(main).size == all.size }
        // The price as the row shows it, currency prefix and all
        val price = DecimalFormat(main.getString(R.string.format_price)).format(all.single { it.apiid == Seed.PRICED_ORDER_ID }.precoTotal)
        (menu.findItem(R.id.action_search_order).actionView as SearchView).setQuery(main.getString(R.string.label_order_price, price), false)
        waitUntil { shownOrders(main).size < all.size }
        assertTrue(shownOrders(main).any { it.apiid == Seed.PRICED_ORDER_ID })
        (menu.findItem(R.id.action_search_order).actionView as SearchView).setQuery("", false)
        waitUntil { shownOrders(main).size == all.size }

        // The filter sheet: paid orders (the seeded delivered one among them), then all again
        menu.performIdentifierAction(R.id.action_filter, 0)
        // The sheet's view exists only after the dialog has been shown. badgeAll counts every
        // order.
        waitUntil { main.orderFilterDialog.view != null }
        assertEquals(all.size.toString(), main.orderFilterDialog.requireView().findViewById<TextView>(R.id.badgeAll).text.toString())
        main.orderFilterDialog.requireView().findViewById<View>(R.id.btnPaid).performClick()
        waitUntil { shownOrders(main).size < all.size }
        // The paid filter keeps these three statuses, and the expected list keeps all's order.
        val paid = listOf(EnumOrderUtil.OrderStatusId.pago_aguardando_producao, EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega,
                EnumOrderUtil.OrderStatusId.entregue).map { it.orderStatusId }
        assertEquals(all.filter { it.statusPedidoId in paid }.map { it.apiid }, shownOrders(main).map { it.apiid })

        menu.performIdentifierAction(R.id.action_filter, 0)
        waitUntil { main.orderFilterDialog.view != null }
        main.orderFilterDialog.requireView().findViewById<View>(R.id.btnAll).performClick()
        // Choosing btnAll undoes the filter and shows the full list again.
        waitUntil { shownOrders(main).size == all.size }
    }

    /** The menu the action bar shows. */
    private fun optionsMenu(main: MainActivity): Menu {
        // Searches the view tree depth-first and returns the first ActionMenuView found. A branch
        // without one gives null, and the caller's !! fails if the window has none at all.
        fun find(view: View): ActionMenuView? = view as? ActionMenuView
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(main.window.decorView)!!.menu
    }

    /**
     * Reads every adapter position and drops positions for which getItem returns null.
     */
    private fun shownOrders(main: MainActivity): List<OrderModel> =
            (0 until main.orderAdapter.itemCount).mapNotNull { main.orderAdapter.getItem(it) }
}
