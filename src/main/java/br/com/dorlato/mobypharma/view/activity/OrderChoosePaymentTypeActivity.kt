/*
 * Lets the user choose how to pay for an order, in two lists: one for paying now and one for
 * paying on pickup or delivery. onCreate reads the order's API id from the intent, sets up both
 * lists so that a click runs the item's action, and loads the OrderModel into orderModel, setting
 * observerGetByApiIDCompleted to true when it arrives. loadFormasPagamentoApi reads orderModel, so
 * it must run after that flag turns true; it fetches the payment methods JSON and picks sections
 * by delivery type and release type. Each enabled method key becomes a NavItemModel whose action
 * opens the matching payment screen, fetching a PagSeguro session first for the PagSeguro types. A
 * result code of 200 from that screen is passed back to the caller and closes this one.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.utils.getStringByDotString
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.data.model.NavItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import kotlinx.android.synthetic.main.activity_choose_payment_type.*
import org.json.JSONObject

/**
 * Open so that a subclass can override putPagSeguroExtras and choose which provider's list it
 * loads.
 */
open class OrderChoosePaymentTypeActivity : BaseActivity() {

    companion object {
        const val EXTRA_API_ID = "EXTRA_API_ID"
        /**
         * Payment type codes read by loadFormasPagamentoApi and getListNavItemModel; the two
         * _PICKUP codes are derived inside loadFormasPagamentoApi for the pay-on-pickup list.
         */
        const val PAYMENT_TYPE_PAGSEGURO = "P"
        const val PAYMENT_TYPE_PAGSEGURO_PICKUP = "PP"
        const val PAYMENT_TYPE_BRASPAG = "B"
        const val PAYMENT_TYPE_BRASPAG_PICKUP = "BP"
    }

    /**
     * One adapter per list: the pay-now list and the pay-on-pickup/delivery list, each filled by
     * swap in loadFormasPagamentoApi.
     */
    protected lateinit var navItemAdapterPagamentoOnline: NavItemAdapter
    protected lateinit var navItemAdapterPagamentoRetirada: NavItemAdapter

    /**
     * Stays 0 when the intent carries no EXTRA_API_ID, and that 0 is then used for every request.
     */
    protected var apiID: Int = 0

    protected lateinit var orderViewModel: OrderViewModel
    protected lateinit var settingsViewModel: SettingsViewModel
    /**
     * One-shot source for the order; its observers are removed after the first value.
     */
    protected var observerGetByApiID: MutableLiveData<OrderModel>? = null
    /**
     * Turns true once orderModel holds the loaded order, which is the point after which
     * loadFormasPagamentoApi can read delivery and release types.
     */
    protected var observerGetByApiIDCompleted: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Filled by getPagSeguroSession; null until a session arrives, or if the server returns none.
     */
    protected var pagSeguroSessionID: Response.PagSeguroSessionID? = null
    /**
     * PagSeguro methods JSON, read under "paymentMethods" whenever paymentType is not Braspag;
     * nothing in this class assigns it, so if it is still null the pay-now list stays empty.
     */
    protected var formasPagamentoPagseguro: JSONObject? = null
    /**
     * An empty OrderModel until the order loads, so fields read before that hold their defaults.
     */
    protected var orderModel: OrderModel = OrderModel()

    //region override functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_payment_type)

        // Throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        apiID = intent.getIntExtra(EXTRA_API_ID, 0)

        // Both ViewModels are scoped to this activity through their factories, so they survive
        // configuration changes.
        orderViewModel =
            ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        settingsViewModel =
            ViewModelProviders.of(this, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)

        navItemAdapterPagamentoOnline = NavItemAdapter(true)
        this.listViewPagamentoOnline.adapter = navItemAdapterPagamentoOnline
        this.listViewPagamentoOnline.layoutManager = LinearLayoutManager(applicationContext)
        // setHasFixedSize(false) because the item count changes each time swap replaces the list.
        this.listViewPagamentoOnline.setHasFixedSize(false)
        // Runs the item's action only when one is set; items built by getListNavItemModel always
        // set one.
        navItemAdapterPagamentoOnline.setOnClickItem(object : NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                if (model.action != null)
                    model.executeAction()
            }
        })

        navItemAdapterPagamentoRetirada = NavItemAdapter(true)
        this.listViewPagamentoRetirada.adapter = navItemAdapterPagamentoRetirada
        this.listViewPagamentoRetirada.layoutManager = LinearLayoutManager(applicationContext)
        this.listViewPagamentoRetirada.setHasFixedSize(false)
        navItemAdapterPagamentoRetirada.setOnClickItem(object : NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                if (model.action != null)
                    model.executeAction()
            }
        })

        // Set before the observers attach, so the first emission hides the scroll view and shows
        // the spinner until loadFormasPagamentoApi or errorLoadFormasPagamento sets it to false.
        orderViewModel.loading.value = true

        //region Observers
        orderViewModel.loading.observe(this, Observer { loading ->
            this.scrollView.visibility = if (loading) View.GONE else View.VISIBLE
            // The spinner is a child of viewLoading and is toggled opposite to the scroll view.
            val progress = viewLoading.findViewById<View>(R.id.viewLoading_progress)
            progress.visibility = if (loading) View.VISIBLE else View.GONE
        })
        // Messages posted by the ViewModel are shown as dialogs.
        orderViewModel.alertMessage.observe(this, Observer { s -> showMessage(s) })
        // endregion Observers

        //region Get OrderModel Information
        observerGetByApiID = orderViewModel.getByApiID(apiID)

        // If getByApiID returns null, orderModel keeps its defaults and the completion flag is
        // never set.
        if (observerGetByApiID != null) {
            observerGetByApiID!!.observe(this, Observer { model ->
                if (observerGetByApiID != null)
                    // Detaches after the first value, so later emissions neither overwrite
                    // orderModel nor fire completion again.
                    observerGetByApiID!!.removeObservers(this)
                this.orderModel = model
                // Setting this flag is what signals that loading can continue.
                observerGetByApiIDCompleted.value = true

            })
        }
        //endregion Get OrderModel Information
    }

    /**
     * The Up arrow behaves exactly like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item != null) {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
        } else {
            // A null item goes straight to the superclass.
            super.onOptionsItemSelected(item)
        }
    }

    //endregion override functions

    //region Load Formas de Pagamento
    protected fun loadFormasPagamentoApi(paymentType: String? = PAYMENT_TYPE_BRASPAG) {

        // Each emission rebuilds both lists; a null emission goes to the error path.
        orderViewModel.getFormaPagamento(this.apiID).observe(this,
            Observer<JSONObject?> { jsonObject ->
                if (jsonObject != null) {
                    try {

                        // The response may wrap everything in "FormasDePagamento". The dot paths
                        // below still begin with FormasDePagamento, so they are resolved inside
                        // the unwrapped object.
                        var formasPagamento: JSONObject = jsonObject
                        if (jsonObject.has("FormasDePagamento")) {
                            formasPagamento = jsonObject.getJSONObject("FormasDePagamento")
                        }

                        var retiradaFormasPagamento: JSONObject? = null
                        var onlineFormasPagamento: JSONObject? = null

                        // Store pickup reads the Retirada sections; any other delivery type reads
                        // the Entrega sections and relabels the second list.
                        if (orderModel.tipoRetiradaPedido == EnumOrderUtil.OrderDeliveryType.store.orderDeliveryType) {

                            this.textPagamentoRetirada.text = getString(R.string.label_order_payment_type_retirada)

                            // Release type 1 fills only the pay-now list, 2 only the pickup list,
                            // and 3 both. Example: type 3 on a store order with Braspag reads
                            // Retirada.PagarAgora and Retirada.PagarRetirada, while type 0 leaves
                            // both null and ends in errorLoadFormasPagamento.
                            if (orderModel.tipoLiberacaoPagamento == 1 || orderModel.tipoLiberacaoPagamento == 3) {
                                // Only Braspag reads the server JSON here; any other paymentType,
                                // including null, reads the PagSeguro methods instead.
                                if (paymentType == PAYMENT_TYPE_BRASPAG) {
                                    onlineFormasPagamento =
                                        getJSONByDotString(formasPagamento, "FormasDePagamento.Retirada.PagarAgora")
                                } else {
                                    onlineFormasPagamento =
                                        if (formasPagamentoPagseguro != null)
                                            getJSONByDotString(formasPagamentoPagseguro!!, "paymentMethods")
                                        else null
                                }
                            }
                            if (orderModel.tipoLiberacaoPagamento == 2 || orderModel.tipoLiberacaoPagamento == 3) {
                                retiradaFormasPagamento = getJSONByDotString(
                                    formasPagamento,
                                    "FormasDePagamento.Retirada.PagarRetirada"
                                )
                            }
                        } else {

                            this.textPagamentoRetirada.text = getString(R.string.label_order_payment_type_entrega)

                            if (orderModel.tipoLiberacaoPagamento == 1 || orderModel.tipoLiberacaoPagamento == 3) {
                                if (paymentType == PAYMENT_TYPE_BRASPAG) {
                                    onlineFormasPagamento =
                                        getJSONByDotString(formasPagamento, "FormasDePagamento.Entrega.PagarAgora")
                                } else {
                                    onlineFormasPagamento =
                                        if (formasPagamentoPagseguro != null)
                                            getJSONByDotString(formasPagamentoPagseguro!!, "paymentMethods")
                                        else null
                                }
                            }
                            if (orderModel.tipoLiberacaoPagamento == 2 || orderModel.tipoLiberacaoPagamento == 3) {
                                retiradaFormasPagamento = getJSONByDotString(
                                    formasPagamento,
                                    "FormasDePagamento.Entrega.PagarRetirada"
                                )
                            }
                        }

                        // Start empty; when a section is missing, swap is not called and that
                        // adapter keeps whatever items it already had.
                        var navItemModels = ArrayList<NavItemModel>()
                        var navItemRetirada = ArrayList<NavItemModel>()

                        if (onlineFormasPagamento != null) {
                            navItemModels = getListNavItemModel(onlineFormasPagamento, paymentType, true)
                            navItemAdapterPagamentoOnline.swap(navItemModels)
                        }
                        if (retiradaFormasPagamento != null) {
                            // The pickup list uses the PagSeguro pickup code only when paymentType
                            // is PagSeguro; anything else, including null, maps to the Braspag
                            // pickup code.
                            navItemRetirada = getListNavItemModel(
                                retiradaFormasPagamento,
                                if (paymentType == PAYMENT_TYPE_PAGSEGURO) PAYMENT_TYPE_PAGSEGURO_PICKUP else PAYMENT_TYPE_BRASPAG_PICKUP,
                                false
                            )
                            navItemAdapterPagamentoRetirada.swap(navItemRetirada)
                        }

                        // Each layout is shown only if its list has items; when both are empty,
                        // the error dialog closes the activity.
                        if (!navItemModels.isEmpty() || !navItemRetirada.isEmpty()) {
                            this.layoutPagamentoOnline.visibility = if (!navItemModels.isEmpty()) View.VISIBLE else View.GONE
                            this.layoutPagamentoRetirada.visibility = if (!navItemRetirada.isEmpty()) View.VISIBLE else View.GONE
                        } else
                            errorLoadFormasPagamento()

                        // Reached on the error branch too, which already cleared loading.
                        orderViewModel.loading.value = false

                    } catch (ex: Exception) {
                        // JSON lookups that throw are logged with their message and shown as the
                        // generic error.
                        errorLoadFormasPagamento(ex.message)
                    }
                } else {
                    errorLoadFormasPagamento()
                }
            })
    }

    /**
     * Walks the section's keys and makes one NavItemModel for each enabled key, so disabled or
     * unknown-status keys simply produce no item.
     */
    private fun getListNavItemModel(formasPagamento: JSONObject, paymentType: String? = PAYMENT_TYPE_BRASPAG, pagamentoOnline: Boolean): ArrayList<NavItemModel> {

        val result = ArrayList<NavItemModel>()

        val itFormasPagamento = formasPagamento.keys()
        while (itFormasPagamento.hasNext()) {
            val it = itFormasPagamento.next()
            var enableItem = false

            // Debit card keys are never offered in the pay-now list; they can still appear in the
            // pickup list.
            if (it.toLowerCase() == "cartaodebito" && pagamentoOnline) {

                enableItem = false

            } else {
                // Example: for PagSeguro, "boleto" is enabled only if boleto.options.boleto.status
                // reads "available" in any letter case; for Braspag, a key "Dinheiro" is enabled
                // only if Dinheiro.Ativo reads "true". A missing path yields null and therefore
                // false.
                enableItem = when (paymentType) {
                    PAYMENT_TYPE_PAGSEGURO ->
                        when {
                            it.toLowerCase() == "credit_card" ->
                                true
                            it.toLowerCase() == "boleto" ->
                                getStringByDotString(
                                    formasPagamento,
                                    "$it.options.$it.status"
                                )?.toLowerCase() == "available"
                            else -> false
                        }
                    // Every key in a PagSeguro pickup section is enabled without checking a
                    // status.
                    PAYMENT_TYPE_PAGSEGURO_PICKUP -> true
                    PAYMENT_TYPE_BRASPAG ->
                        getStringByDotString(
                            formasPagamento,
                            "$it.Ativo"
                        )?.toLowerCase() == "true"
                    PAYMENT_TYPE_BRASPAG_PICKUP ->
                        getStringByDotString(
                            formasPagamento,
                            "$it.Ativo"
                        )?.toLowerCase() == "true"
                    else -> when (it.toLowerCase()) {
                        "credit_card" -> true
                        "boleto" ->
                            getStringByDotString(
                                formasPagamento,
                                "$it.options.$it.status"
                            )?.toLowerCase() == "available"
                        else -> false
                    }
                }
            }

            if (enableItem) {

                val nav = NavItemModel()

                // Keys match in any letter case; an unrecognised key gets the credit card label
                // and icon.
                when (it.toLowerCase()) {
                    "credit_card" -> {
                        nav.text = getString(R.string.label_order_payment_type_credit_card)
                        nav.imgResId = R.drawable.ic_credit_card
                    }
                    "cartaodebito" -> {
                        nav.text = getString(R.string.label_order_payment_type_debit_card)
                        nav.imgResId = R.drawable.ic_credit_card
                    }
                    "boleto" -> {
                        nav.text = getString(R.string.label_order_payment_type_boleto)
                        nav.imgResId = R.drawable.ic_boleto
                    }
                    "dinheiro" -> {
                        nav.text = getString(R.string.label_order_payment_type_money)
                        nav.imgResId = R.drawable.ic_cash
                    }
                    "cheque" -> {
                        nav.text = getString(R.string.label_order_payment_type_checkbook)
                        nav.imgResId = R.drawable.ic_checkbook
                    }
                    "maquininha" -> {
                        nav.text = getString(R.string.label_order_payment_type_machine)
                        nav.imgResId = R.drawable.ic_credit_card_machine
                    }
                    else -> {
                        nav.text = getString(R.string.label_order_payment_type_credit_card)
                        nav.imgResId = R.drawable.ic_credit_card
                    }
                }

                // The action captures this key, its section, the list flag and paymentType, and
                // runs only on click.
                nav.action = {

                    // Paid now, a method opens the provider's card screen, which turns into the
                    // billet form for a boleto key. Paid on pickup or delivery (cash, cheque, card
                    // machine), it opens the pickup screen.
                    val intent: Intent =
                        when {
                            // PagSeguro pay-now opens the PagSeguro screen, any other pay-now
                            // opens Braspag, and every pickup item opens the pickup screen.
                            pagamentoOnline && paymentType == PAYMENT_TYPE_PAGSEGURO ->
                                Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentOnlinePagseguroActivity::class.java)
                            pagamentoOnline ->
                                Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentOnlineBraspagActivity::class.java)
                            else ->
                                Intent(this@OrderChoosePaymentTypeActivity, OrderPaymentPickupActivity::class.java)
                        }

                    // Both screens read the order's API id, the method's key and the method's
                    // options (card brands, instalments).
                    val objectPayment = JSONObject()
                    objectPayment.put(OrderPaymentOnlineActivity.OBJECT_PAYMENT_KEY_API_ID, apiID)
                    objectPayment.put(OrderPaymentOnlineActivity.OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO, it)
                    objectPayment.put(OrderPaymentOnlineActivity.OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO, formasPagamento.optJSONObject(it))
                    intent.putExtra(OrderPaymentOnlineActivity.OBJECT_PAYMENT, objectPayment.toString())

                    if (paymentType == PAYMENT_TYPE_PAGSEGURO || paymentType == PAYMENT_TYPE_PAGSEGURO_PICKUP) {
                        // Both PagSeguro types fetch a session on each click, so the pickup screen
                        // receives EXTRA_SESSION_ID as well; putPagSeguroExtras runs only for the
                        // pay-now list.
                        getPagSeguroSession { sucess ->
                            if (sucess && pagSeguroSessionID != null) {
                                intent.putExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_SESSION_ID, pagSeguroSessionID!!.id)
                                if (pagamentoOnline) putPagSeguroExtras(intent)
                                // Request code 200 for every payment screen started here.
                                startActivityForResult(intent, 200)
                            } else {
                                // Without a session nothing opens; only a toast is shown.
                                showToast(R.string.error_standard_request_internet)
                            }
                        }
                    } else
                        startActivityForResult(intent, 200)
                }

                result.add(nav)
            }
        }

        return result
    }
    /**
     * Asks the server for a PagSeguro session, kept in pagSeguroSessionID. The callback gets
     * whether one came.
     */
    protected fun getPagSeguroSession(callback: (Boolean) -> Unit) {
        // Every call registers a fresh observer on whatever LiveData the ViewModel returns.
        settingsViewModel.getPagSeguroSessionID().observe(this, Observer { session ->
            pagSeguroSessionID = session
            // True only for a non-null session, which is also stored before the callback runs.
            callback(session != null)
        })
    }

    /**
     * Adds what the PagSeguro card screen needs besides the session. Only the PagSeguro chooser
     * knows it.
     */
    protected open fun putPagSeguroExtras(intent: Intent) {}
    // endregion Load Formas de Pagamento

    //region Error Methods
    fun errorLoadFormasPagamento(errorMessage: String? = null) {
        // Logs the message, or "error" when there is none.
        Log.d("errLoadFormasPagamento", errorMessage ?: "error")
        orderViewModel.loading.value = false
        // The dialog's button closes the activity, and the dismiss listener below also closes it
        // when the dialog is dismissed another way.
        showMessage(
            getString(R.string.error_standard_request_internet),
            null,
            DialogInterface.OnClickListener { di, i ->
                finish()
            })
        // If no dialog is returned, the dialog's button is the only way this path closes the
        // activity.
        getAlertDialog()?.setOnDismissListener {
            finish()
        }
        // Hides the lists behind the dialog while it is open.
        scrollView.visibility = View.GONE
    }
    // endregion Error Methods

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 200 from the started screen propagates: this activity passes the
        // same code to its caller and closes, while any other result, such as a cancel, leaves the
        // chooser open.
        if (resultCode == 200) {
            setResult(resultCode)
            finish()
        }
    }

}
