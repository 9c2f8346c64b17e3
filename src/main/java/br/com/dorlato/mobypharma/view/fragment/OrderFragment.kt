/*
 * Shows the signed-in user's orders in a list backed by the host activity's shared order adapter,
 * and sends taps on an order either to the detail screen or to a repeat-order confirmation. The
 * view model's order list is cached in listOrders. The local getOrders lambda then works out the
 * unread, calculated and paid counts and the list to show for the current filter, and publishes
 * both to the activity. A pull-to-refresh, a refresh signal from the activity or a zone change
 * runs sync, while the loading observer drives the mask and spinner. Sign-in state decides whether
 * the list or an error panel with a sign-in button is shown.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.app.view.adapter.holder.OrderHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.OrderDetailActivity
import br.com.dorlato.mobypharma.view.activity.OrderReceivedActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity

import kotlinx.android.synthetic.main.fragment_order.view.*

class OrderFragment : Fragment() {
    // Host activity that owns the shared adapter, the dialogs, the order view model and the
    // counter LiveData this fragment writes to.
    private lateinit var parentAct: MainActivity

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Set here because onCreateView runs before onViewCreated, so every later use sees it. The
        // cast throws if the fragment is hosted by any activity other than MainActivity.
        parentAct = activity as MainActivity
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    // Set after a successful repeat so the mask stays up through the refresh even while the view
    // model reports not loading. getOrders clears it.
    private var forceLoadingOnRefresh = false
    // Armed by each orderRefreshObserver signal and cleared only once the first-row swipe hint has
    // played.
    private var swipeAnimateEnabled = false
    // Last list delivered by the view model, kept so filter changes can redraw without fetching.
    private var listOrders: List<IModel> = listOf()

    // One of the three filter keys matched in getOrders. It starts on showing every order.
    private var filterOrder = "FILTER_ALL_SELECTED"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Single-column grid over the activity's adapter. setHasFixedSize tells RecyclerView that
        // adapter changes never resize the list view itself.
        requireView().listViewPagamentoOnline.adapter = parentAct.orderAdapter
        requireView().listViewPagamentoOnline.setLayoutManager(GridLayoutManager(parentAct.applicationContext, 1))
        requireView().listViewPagamentoOnline.setHasFixedSize(true)
        // Row taps and the detail button open the detail screen with no action. The pay and
        // message buttons pass PAYMENT or MESSAGES, and repeat goes through the confirmation in
        // repeatOrder.
        parentAct.orderAdapter.setOnClickItem(object : OrderAdapter.OnClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model)
            }
        })
        parentAct.orderAdapter.setOnPayClickItem(object : OrderAdapter.OnPayClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model = model, action = "PAYMENT")
            }
        })
        parentAct.orderAdapter.setOnRepeatClickItem(object : OrderAdapter.OnRepeatClickItem {
            override fun onClick(model: OrderModel) {
                repeatOrder(orderApiID = model.apiid)
            }
        })
        parentAct.orderAdapter.setOnDetailClickItem(object : OrderAdapter.OnDetailClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model)
            }
        })
        parentAct.orderAdapter.setOnMessageClickItem(object : OrderAdapter.OnMessageClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model, "MESSAGES")
            }
        })
        // The action dialog belongs to the activity, so its four listeners are set again on each
        // long press. This makes them capture that press's model before the dialog is shown.
        parentAct.orderAdapter.setOnLongClickItem(object : OrderAdapter.OnLongClickItem {
            override fun onLongClick(model: OrderModel) {
                parentAct.orderActionDialog.setOnClickDetailListener(
                        object : OrderActionDialogFragment.OnClickListener {
                            override fun onClick() {
                                openOrder(model)
                            }
                        }
                )
                parentAct.orderActionDialog.setOnClickMessageListener(
                        object : OrderActionDialogFragment.OnClickListener {
                            override fun onClick() {
                                openOrder(model, "MESSAGES")
                            }
                        }
                )
                parentAct.orderActionDialog.setOnClickPayListener(
                        object : OrderActionDialogFragment.OnClickListener {
                            override fun onClick() {
                                openOrder(model, "PAYMENT")
                            }
                        }
                )
                parentAct.orderActionDialog.setOnClickRepeatListener(
                        object : OrderActionDialogFragment.OnClickListener {
                            override fun onClick() {
                                repeatOrder(model.apiid)
                            }
                        }
                )
                parentAct.orderActionDialog.setModel(model)
                parentAct.orderActionDialog.show(
                        parentAct.supportFragmentManager, parentAct.orderActionDialog.tag
                )
            }

        })

        // getOrders never fetches. It rebuilds counts and the shown list from listOrders, which
        // holds the last list delivered by the observer on getList. That observer calls it on
        // every new list.
        val getOrders: () -> Unit = {

            val (
                    listOrdersUnread,
                    listOrdersCalculated,
                    listOrdersPaid) = with(listOrders) {
                // An empty list yields three empty lists, so all three counters below drop to
                // zero.
                if (!this.isNullOrEmpty()) {
                    val listOrdersUnread =
                            this.filter { it is OrderModel && !it.pedidoLido() }
                    val listOrdersCalculated =
                            this.filter { it is OrderModel
                                    && it.statusPedidoId == EnumOrderUtil.OrderStatusId.calculado.orderStatusId
                            }
                    // Paid covers three statuses: awaiting production, ready for delivery and
                    // delivered. With two calculated orders and one delivered order among five,
                    // the calculated and paid counters read 2 and 1.
                    val listOrdersPaid =
                            this.filter { it is OrderModel
                                    && (
                                    it.statusPedidoId == EnumOrderUtil.OrderStatusId.pago_aguardando_producao.orderStatusId
                                            ||it.statusPedidoId == EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega.orderStatusId
                                            || it.statusPedidoId == EnumOrderUtil.OrderStatusId.entregue.orderStatusId
                                            )
                            }

                    // The three sizes go to the activity's counters first. Then any empty subset
                    // is replaced by orderViewModel.emptyList for the no-data label, so a filter
                    // with no match still hands the adapter that list rather than nothing.
                    Triple(listOrdersUnread, listOrdersCalculated, listOrdersPaid)
                } else {
                    Triple(listOf(), listOf(), listOf())
                }
            }

            parentAct.orderCountNaoLidos.setValue(listOrdersUnread.size)
            parentAct.orderCountCalculated.setValue(listOrdersCalculated.size)
            parentAct.orderCountPaid.setValue(listOrdersPaid.size)

            val (
                    listOrders1,
                    listOrders2,
                    listOrders3) = Triple(
                    if (listOrdersUnread.isNullOrEmpty()) parentAct.orderViewModel.emptyList(
                            R.string.label_order_no_data
                    ) else listOrdersUnread,
                    if (listOrdersCalculated.isNullOrEmpty()) parentAct.orderViewModel.emptyList(
                            R.string.label_order_no_data
                    ) else listOrdersCalculated,
                    if (listOrdersPaid.isNullOrEmpty()) parentAct.orderViewModel.emptyList(
                            R.string.label_order_no_data
                    ) else listOrdersPaid
            )

            val listOrdersFilter = when (filterOrder) {
                "FILTER_ALL_SELECTED" -> listOrders
                "FILTER_CALCULATED_SELECTED" -> listOrders2
                "FILTER_PAID_SELECTED" -> listOrders3
                else -> listOrders3
            }

            parentAct.orderAdapter.swap(listOrdersFilter, false)
            if (listOrders.size > 0 && listOrders[0] is OrderModel) {
                // The search query is applied again after each swap. The total counter takes the
                // full size only when the first item is an order; a list headed by any other item
                // counts as zero.
                parentAct.orderAdapter.filter.filter(parentAct.querySearchOrder)
                parentAct.orderCountAll.value = listOrders.size
            } else {
                parentAct.orderCountAll.value = 0
                // Atualizando a lista vazia
                parentAct.orderAdapter.notifyDataSetChanged()
            }

            // Desabilitar força do loading
            if (forceLoadingOnRefresh) {
                // The flag is cleared before loading is set to false, so the loading observer
                // computes false and hides the mask. In the reverse order it would still see the
                // flag and keep the mask shown.
                forceLoadingOnRefresh = false
                parentAct.orderViewModel.loading.value = false
            }

            // Animar o primeiro item da lista
            if (swipeAnimateEnabled && listOrdersFilter.firstOrNull() is OrderModel) {
                // Plays only after the order tour was viewed. Otherwise swipeAnimateEnabled stays
                // set and the next redraw tries again.
                if (UserPrefs(parentAct.applicationContext).tourOrderViewed) {
                    val handler = Handler()
                    handler.postDelayed({
                        // Runs 300 ms later so the RecyclerView has had time to bind row 0. The
                        // cast relies on that row holding an order, which the firstOrNull check
                        // above tests.
                        val holder = parentAct.orderAdapter.getHolder(
                                0
                        ) as OrderHolder
                        holder.animateSwipe(parentAct.applicationContext)
                        swipeAnimateEnabled = false
                    }, 300)
                }
            }
        }
        // Sincronizar os pedidos e atualizar a lista: the server sync runs first, then reloads the
        // list from the local store and ends the loading.
        val sync: () -> Unit = {
            parentAct.orderViewModel.sync(true, true, true)
        }

        // Each filter choice stores its key, marks it in the dialog and redraws from listOrders.
        // All shows listOrders itself, calculated and paid show their subset or the no-data list,
        // and any unknown key falls to the paid list. For example, with three orders and none
        // calculated, the calculated filter gives the adapter the no-data list while orderCountAll
        // still reads 3.
        parentAct.orderFilterDialog.setOnClickAllListener(object: OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_ALL_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected(filter = filterOrder)
                getOrders.invoke()
            }
        })
        parentAct.orderFilterDialog.setOnClickCalculatedListener(object: OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_CALCULATED_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected(filter = filterOrder)
                getOrders.invoke()
            }
        })
        parentAct.orderFilterDialog.setOnClickPaidListener(object: OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_PAID_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected(filter = filterOrder)
                getOrders.invoke()
            }
        })

        // Assistir mudanças
        parentAct.orderViewModel.getList(false, false).observe(viewLifecycleOwner, Observer<List<IModel>> {
            // Each delivery replaces the cached list and redraws.
            listOrders = it!!
            getOrders()
        })
        parentAct.orderRefreshObserver.observe(viewLifecycleOwner, Observer<Boolean> {
            // An outside refresh request arms the first-row swipe hint and runs a full sync.
            swipeAnimateEnabled = true
            sync.invoke()
        })
        // Redraws from the cached list only, with no server call.
        parentAct.orderRefreshObserverOnlyDB.observe(
                viewLifecycleOwner, Observer<Boolean> { getOrders() })
        parentAct.orderViewModel.loading.observe(
                viewLifecycleOwner,
                Observer<Boolean> {
                    // Example: right after a repeat the view model reports false while the flag is
                    // true, so status stays true and both the mask and the spinner remain.
                    val status = it || forceLoadingOnRefresh
                    parentAct.orderLoading.value = status
                    (requireView().viewLoading.findViewById<View>(R.id.viewLoading_mask) as View).visibility =
                            if (status) View.VISIBLE else View.GONE
                    requireView().refresh.isRefreshing = status
                }
        )
        // Pull-to-refresh syncs without arming the swipe hint.
        requireView().refresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { sync() })
        if (UserPrefs(parentAct.applicationContext).logged) {
            requireView().layoutError.visibility = View.GONE
            requireView().refresh.visibility = View.VISIBLE
            // In multi-branch mode, sync waits for getCurrentZone to emit and runs again on each
            // emission. Otherwise it runs once right away.
            if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
                // Quando esta ativo múltiplas filiais obrigar
                // atualizar os dados da conta (para saber qual é a zona atual)
                with(
                        ViewModelProviders.of(
                                this,
                                AccountViewModelFactory(activity!!.application)
                        ).get(AccountViewModel::class.java)
                ) {
                    // Only non-empty account alerts are shown.
                    alertMessage.observe(viewLifecycleOwner, Observer<String> {
                        if (!it.isNullOrEmpty()) {
                            parentAct.showMessage(it)
                        }
                    })
                    getCurrentZone().observe(
                            viewLifecycleOwner,
                            Observer { sync() }
                    )
                }
            } else {
                sync.invoke()
            }
        } else {
            // Signed out: the list is hidden and the button starts sign-in with request code 0.
            requireView().layoutError.visibility = View.VISIBLE
            requireView().refresh.visibility = View.GONE
            requireView().btnErrorAction.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    val intent = Intent(parentAct.applicationContext, SignInActivity::class.java)
                    startActivityForResult(intent, 0)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // Asks for confirmation first, and nothing is requested unless the user accepts. A null id
    // shows the standard error after confirming.
    fun repeatOrder(orderApiID: Int? = null) {
        val bodyAlert: String = getString(R.string.label_order_repeat_confirm)
        parentAct.confirm(
                title = getString(R.string.label_order_repeat_title), textBody = bodyAlert,
                listener = DialogInterface.OnClickListener { dialog, which ->
                    if (orderApiID != null) {
                        // Solicitar repetir o pedido
                        with(parentAct.orderViewModel.repeatOrder(orderApiID)) {
                            // Observed with the fragment itself as lifecycle owner, not its view.
                            observe(
                                    this@OrderFragment,
                                    Observer<Boolean> {
                                        // On success the loading flag is forced and the received
                                        // screen opens with resultRefreshOrder. The refresh signal
                                        // then triggers the sync and the swipe hint through the
                                        // observer set up in onViewCreated.
                                        if (it) {
                                            // Assim a lista é atualizada.
                                            forceLoadingOnRefresh = true
                                            parentAct.openActivity(OrderReceivedActivity::class.java, MainActivity.resultRefreshOrder)
                                            parentAct.orderRefreshObserver.value = true
                                        } else {
                                            // Falls back to the standard request error when the
                                            // view model left no alert.
                                            var msg = parentAct.orderViewModel.alertMessage.value
                                            if (msg.isNullOrEmpty()) {
                                                msg = getString(R.string.error_standard_request)
                                            }
                                            parentAct.showMessage(msg = msg!!)
                                        }
                                    }
                            )
                        }
                    } else {
                        parentAct.showMessage(msg = getString(R.string.error_standard_request))
                    }
                })
    }

    // Opens the detail screen for model.apiid. The action extra carries PAYMENT or MESSAGES and is
    // left out when null or empty.
    fun openOrder(model: OrderModel, action: String? = null) {
        val intent = Intent(parentAct, OrderDetailActivity::class.java)
        intent.putExtra("EXTRA_API_ID", model.apiid)
        if(!action.isNullOrEmpty()){
            intent.putExtra("ACTION", action)
        }
        startActivityForResult(intent, 0)
    }
}
