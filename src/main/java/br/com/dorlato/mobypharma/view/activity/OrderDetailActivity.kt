/*
 * Shows one order's status, items, totals, delivery, notes, attachments, unread messages and
 * payment billet, and starts the messages, payment and repeat flows. onCreate reads the order id,
 * builds the view models and adapters and wires the listeners. Only the first onResume calls
 * sync() unless openMessages re-arms it, and pull-to-refresh and a child result of 200 also call
 * it. sync() hands its LiveData to SyncObserver, whose chain fills orderModel, orderAttachmentList
 * and orderDadosPagamento and calls updateModel(false). The loading LiveData drives the mask, the
 * refresh spinner and when the content is revealed.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.view.adapter.OrderItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.WebViewUtil
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

import java.io.Serializable
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.json.JSONObject

class OrderDetailActivity : BaseActivity() {

    private lateinit var userPrefs: UserPrefs
    private lateinit var orderItemAdapter: OrderItemAdapter
    private lateinit var orderAttachmentAdapter: OrderAttachmentAdapter
    lateinit var orderViewModel: OrderViewModel
    lateinit var settingsViewModel: SettingsViewModel
    /**
     * Assigned by SyncOrderModelObserver during sync, so updateModel, the buttons and the goTo
     * payment methods must only run after a sync has delivered an order.
     */
    lateinit var orderModel: OrderModel
    /**
     * Assigned in SyncPagamentoObserver; updateModel shows it only when its first element is an
     * OrderAttachmentModel, and the slider click handler filters it.
     */
    lateinit var orderAttachmentList: List<IModel>
    /**
     * Payment data from the sync chain; a null value, or a null barCodeNumber, hides the billet
     * section.
     */
    var orderDadosPagamento: OrderDadosPagamentoModel? = null
    /**
     * True so the first onResume syncs; onResume clears it and openMessages sets it again, so
     * coming back from the messages screen syncs once more.
     */
    private var syncOnResume = true

    /**
     * Order id sent to every view model call; it stays 0 when the intent has neither extra.
     */
    var apiID: Int = 0

    /**
     * Sync LiveData kept in fields so the observers in the sync chain can detach them with
     * removeObservers once their result is used.
     */
    var observerGetByApiID: MutableLiveData<OrderModel>? = null
    var observerGetItens: MutableLiveData<List<OrderItemModel>>? = null
    var observerGetAttachments: MutableLiveData<List<IModel>>? = null
    var observerGetDadosPagamento: MutableLiveData<OrderDadosPagamentoModel>? = null
    var observerSaveOrderDB: MutableLiveData<Boolean>? = null
    var observerSyncOrderDetail: LiveData<Boolean>? = null

    /**
     * Intent extra keys and ACTION values: MESSAGES is handled in onCreate, PAYMENT in
     * SyncOrderModelObserver once the order has loaded.
     */
    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_API_ID = "EXTRA_API_ID"
        const val ACTION = "ACTION"
        const val MESSAGES = "MESSAGES"
        const val PAYMENT = "PAYMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)

        // Needs an action bar from the theme, and the up arrow it shows is handled in
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        apiID = intent.getIntExtra(EXTRA_API_ID, 0)
        // EXTRA_ID holds the id as a numeric string, so "42" becomes 42 and replaces any
        // EXTRA_API_ID value.
        if (intent.hasExtra(EXTRA_ID)) apiID = intent.getStringExtra(EXTRA_ID).toInt()

        userPrefs = UserPrefs(applicationContext)
        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        settingsViewModel = ViewModelProviders.of(this, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)

        // Content stays hidden until the loading observer sees loading turn false.
        scrollView.visibility = View.GONE
        layoutButtons.visibility = View.GONE

        // Each false emission posts a reveal 150 ms later, while the mask and the refresh spinner
        // follow the value at once.
        orderViewModel.loading.observe(this, Observer { loading ->
            if (!loading) {
                Handler().postDelayed({
                    scrollView.visibility = View.VISIBLE
                    layoutButtons.visibility = View.VISIBLE
                }, 150)
            }

            (viewLoading.findViewById<View>(R.id.viewLoading_mask) as View).visibility = if (loading) View.VISIBLE else View.GONE
            refresh.isRefreshing = loading
        })
        // errorLoadPagamento, goToPagseguro and the view model post texts here to be shown.
        orderViewModel.alertMessage.observe(this, Observer { message ->
            showMessage(message)
        })

        orderAttachmentAdapter = OrderAttachmentAdapter(applicationContext, true)
        listViewAttachments.adapter = orderAttachmentAdapter
        listViewAttachments.layoutManager = LinearLayoutManager(applicationContext)
        // The lists are refilled on every updateModel, so their size is not fixed.
        listViewAttachments.setHasFixedSize(false)

        orderItemAdapter = OrderItemAdapter(this)
        listViewItens.adapter = orderItemAdapter
        listViewItens.layoutManager = LinearLayoutManager(applicationContext)
        listViewItens.setHasFixedSize(false)

        // A tapped attachment whose description equals the barcode label does nothing; any other
        // opens the slider.
        orderAttachmentAdapter.setOnClickItem(object : OrderAttachmentAdapter.OnClickItem {
            override fun onClick(orderAttachment: OrderAttachmentModel) {
                if (orderAttachment.description != getString(R.string.label_attachment_type_barcode)) {
                    val intent = Intent(this@OrderDetailActivity, ImageSliderActivity::class.java)

                    // Slider shows only image attachments that loaded, no barcodes
                    val attachments = arrayListOf<IModel>()
                    // The slider list drops barcode-type attachments, by type rather than by
                    // description, and those with loadImgError set.
                    orderAttachmentList.forEach {
                        if (it is OrderAttachmentModel
                                && it.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType
                                && !it.loadImgError) {
                            attachments.add(it)
                        }
                    }

                    intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", attachments as Serializable)
                    // A tapped attachment with loadImgError is not in the filtered list, so the
                    // position passed is -1.
                    intent.putExtra("EXTRA_INITIAL_POSITION", attachments.indexOf(orderAttachment))

                    // Request code 0; onActivityResult only looks at resultCode, and 200 triggers
                    // a fresh sync.
                    startActivityForResult(intent, 0)
                }
            }
        })

        btnMessage.setOnClickListener { openMessages() }
        btnPay.setOnClickListener { openPayment() }
        // After the dialog is confirmed, a true repeatOrder result opens OrderReceivedActivity,
        // returns MainActivity.resultRefreshOrder to the caller and closes this screen. A false
        // result or a null apiid shows the internet error message.
        btnRepeat.setOnClickListener {
            this.confirm(getString(R.string.label_order_repeat_title), getString(R.string.label_order_repeat_confirm), DialogInterface.OnClickListener { dialog, which ->
                if (orderModel.apiid != null) {
                    orderViewModel.repeatOrder(orderModel.apiid!!).observe(this, Observer { isRepeated ->
                        if (isRepeated) {
                            val intent = Intent(applicationContext, OrderReceivedActivity::class.java)
                            startActivityForResult(intent, MainActivity.resultRefreshOrder)
                            setResult(MainActivity.resultRefreshOrder)
                            finish()
                        } else this.showMessage(getString(R.string.error_standard_request_internet))
                    })
                } else this.showMessage(getString(R.string.error_standard_request_internet))
            })
        }

        // Only MESSAGES is acted on here; PAYMENT needs the loaded order and is handled in
        // SyncOrderModelObserver.
        if (intent.hasExtra(ACTION)) {
            when (intent.getStringExtra(ACTION)) {
                // openMessages(false) removes the ACTION extra, so the messages screen opens once
                // and without an animation.
                MESSAGES -> openMessages(false)
            }
        }

        refresh.setOnRefreshListener {
            sync()
        }
    }

    override fun onResume() {
        super.onResume()

        // Later resumes skip the sync unless openMessages set the flag again.
        if (syncOnResume) sync()
        syncOnResume = false
    }

    /**
     * Loading is set true first so the mask and spinner appear; the chain started by SyncObserver
     * ends in updateModel(false), which clears it. Each call replaces observerSyncOrderDetail with
     * the newly returned LiveData.
     */
    private fun sync() {
        orderViewModel.loading.value = true
        observerSyncOrderDetail = orderViewModel.syncOrderDetail(apiID)
        observerSyncOrderDetail?.observe(this, SyncObserver(this))
    }

    // Lowercases every word and capitalizes its first letter
    fun capitalize(string: String?): String? {
        // Split on single spaces keeps empty pieces, so "RUA  DAS FLORES " becomes "Rua  Das
        // Flores " and trimEnd gives "Rua  Das Flores"; null input returns null.
        return if (string != null) (string.split(" ").joinToString(" ") { it.toLowerCase().capitalize() }).trimEnd()
        else null
    }

    /**
     * Renders orderModel, orderAttachmentList and orderDadosPagamento into the views. Any
     * exception inside the try is printed and skips the remaining steps, but the loading value
     * passed in is still applied afterwards, so the mask clears even after a failure.
     */
    fun updateModel(valueOrderViewModelLoading: Boolean? = null) {
        try {
            // Status ids above 1 show the priced total tinted with the status color; ids of 1 or
            // less show the more-information text instead.
            if (orderModel.statusPedidoId > 1) {
                textMoreInformation.visibility = View.GONE
                textValorTotal.visibility = View.VISIBLE
                // Amounts use the format_price pattern from resources, and a null value is shown
                // as 0.
                textValorTotal.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorTotal ?: 0.0))
                textValorTotal.backgroundTintList = ColorStateList.valueOf(orderModel.getStatusColor(resources, theme))
            }
            else {
                textValorTotal.visibility = View.GONE
                textMoreInformation.visibility = View.VISIBLE
            }

            layoutImgStatus.backgroundTintList = ColorStateList.valueOf(orderModel.getStatusColor(resources, theme))
            imgStatus.setImageResource(orderModel.getStatusIcon())
            labelOrderTitle.text = resources.getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())
            labelOrderDescription.text = orderModel.statusPedidoDescricao

            // A null or empty item list hides the list and leaves the adapter with its earlier
            // contents.
            if (orderModel.itens != null && orderModel.itens!!.isNotEmpty()) {
                listViewItens.visibility = View.VISIBLE
                orderItemAdapter.swap(orderModel.itens!!)
            }
            else listViewItens.visibility = View.GONE

            if (orderModel.statusPedidoId > 1) {
                layoutItens.visibility = View.VISIBLE

                labelItemTotalSum.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorItens ?: 0.0))
                labelItemAdditionalValue.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorAdicional ?: 0.0))
                labelItemDiscount.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorDesconto ?: 0.0))
                labelItemTotalPay.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(orderModel.valorTotal ?: 0.0))

                // The additional-value and discount rows appear only for amounts above 0, so a
                // null or 0 value hides them.
                if (orderModel.valorAdicional != null && orderModel.valorAdicional!! > 0) layoutItemAddValue.visibility = View.VISIBLE
                else layoutItemAddValue.visibility = View.GONE

                if (orderModel.valorDesconto != null && orderModel.valorDesconto!! > 0) layoutItemDiscount.visibility = View.VISIBLE
                else layoutItemDiscount.visibility = View.GONE
            }
            else {
                layoutItens.visibility = View.GONE
            }

            // Store pickup shows the label_retirar text when userPrefs.lockers has at least one
            // entry, and the plain store hint otherwise.
            if (orderModel.tipoRetiradaPedido == EnumOrderUtil.OrderDeliveryRetiradaType.loja.orderDeliveryRetiradaType) {
                if ((userPrefs.lockers?.length() ?: 0) > 0) textDeliveryType.text = getString(R.string.label_retirar)
                else textDeliveryType.text = getString(R.string.hint_radio_delivery_store)

                imgDeliveryType.setImageResource(R.drawable.ic_store)
            } else {
                textDeliveryType.text = getString(R.string.hint_radio_delivery_home)
                imgDeliveryType.setImageResource(R.drawable.ic_home)
            }

            // The error placeholder appears only when both street and number are null.
            if (orderModel.endereco == null && orderModel.numero == null) {
                itemDeliveryErrorLoad.visibility = View.VISIBLE
                itemDelivery.visibility = View.GONE
            } else {
                itemDeliveryErrorLoad.visibility = View.GONE
                itemDelivery.visibility = View.VISIBLE

                labelAddress1.text = "${capitalize(orderModel.endereco)}, ${capitalize(orderModel.numero)}"
                labelAddress2.text = "${capitalize(orderModel.bairro)} - ${capitalize(orderModel.cidade)}/${orderModel.estado} ${orderModel.cep}"
            }

            // Any non-null text, even an empty one, shows the observations block.
            if (orderModel.observacoesAdicionais != null) {
                titleObservacoes.visibility = View.VISIBLE
                textObservacoes.visibility = View.VISIBLE

                textObservacoes.text = orderModel.observacoesAdicionais
            }
            else {
                titleObservacoes.visibility = View.GONE
                textObservacoes.visibility = View.GONE
            }

            if (orderModel.podeRepetir()) btnRepeat.visibility = View.VISIBLE
            else btnRepeat.visibility = View.GONE

            if (orderModel.podePagar()) btnPay.visibility = View.VISIBLE
            else btnPay.visibility = View.GONE

            // The whole list goes to the adapter, but only when its first element is an
            // OrderAttachmentModel.
            if (orderAttachmentList.isNotEmpty() && orderAttachmentList.first() is OrderAttachmentModel) {
                layoutTitleAttachment.visibility = View.VISIBLE
                listViewAttachments.visibility = View.VISIBLE

                orderAttachmentAdapter.swap(orderAttachmentList)
            }
            else {
                layoutTitleAttachment.visibility = View.GONE
                listViewAttachments.visibility = View.GONE
            }

            if (orderModel.novasMensagensCount > 0) {
                badgeCountMessages.visibility = View.VISIBLE
                badgeCountMessages.text = orderModel.novasMensagensCount.toString()
            }
            else badgeCountMessages.visibility = View.GONE

            // The billet is shown only while the order awaits authorization or payment
            if (orderDadosPagamento?.barCodeNumber != null
                    && (orderModel.statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao.orderStatusId || orderModel.statusPedidoId == EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento.orderStatusId)) {
                layoutBillet.visibility = View.VISIBLE

                textBilletBarcode.text = orderDadosPagamento?.barCodeNumber
                // Tapping the barcode hands its text to copyFromClipboard; each updateModel
                // replaces these billet listeners.
                textBilletBarcode.setOnClickListener { copyFromClipboard(textBilletBarcode.text.toString()) }

                if (orderDadosPagamento?.boletoUrl != null) {
                    btnOpenBillet.visibility = View.VISIBLE
                    btnOpenBillet.setOnClickListener {
                        WebViewUtil().openWebView(orderDadosPagamento?.boletoUrl!!, this)
                    }
                }
                else btnOpenBillet.visibility = View.GONE

                // Shares the order label, barcode and billet URL as plain text separated by blank
                // lines, through a chooser with no title.
                btnShareBillet.setOnClickListener {
                    val pedido = getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TITLE, pedido)
                        putExtra(Intent.EXTRA_TEXT, "$pedido\n\n${orderDadosPagamento?.barCodeNumber}\n\n${orderDadosPagamento?.boletoUrl}")
                        type = "text/plain"
                    }

                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)
                }
            }
            else layoutBillet.visibility = View.GONE
        }
        catch (e: Exception) { println(e.message) }
        // Runs outside the try so a rendering error cannot leave loading stuck when a value was
        // given.
        if (valueOrderViewModelLoading != null) orderViewModel.loading.value = valueOrderViewModelLoading
    }

    /**
     * Removing ACTION stops a recreated screen from opening messages again. syncOnResume is set so
     * the return to this screen resyncs, which refreshes the unread badge.
     */
    fun openMessages(animated: Boolean = true) {
        intent.removeExtra(ACTION)

        val intent = Intent(applicationContext, OrderMessageActivity::class.java)
        intent.putExtra(EXTRA_API_ID, apiID)
        if (!animated) intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        syncOnResume = true
        startActivity(intent)
    }

    /**
     * Loading stays on until OpenPaymentObserver, given the MobyPayProvedorPagamento setting and
     * the animated flag, leads to a path that clears it, as each goTo method here does.
     */
    fun openPayment(animated: Boolean = true) {
        intent.removeExtra(ACTION)
        orderViewModel.loading.value = true
        settingsViewModel.getTenantSettingsForKey("MobyPayProvedorPagamento").observe(this, OpenPaymentObserver(this, animated))
    }

    fun goToBraspag(animated: Boolean = true) {
        val intent = Intent(this, OrderChoosePaymentTypeBraspagActivity::class.java)
        // Sends the order's apiid, not the apiID field, as a Serializable extra.
        intent.putExtra(EXTRA_API_ID, orderModel.apiid as Serializable?)
        if (!animated) intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivityForResult(intent, 0)
        orderViewModel.loading.value = false
    }

    // PagSeguro is offered only for totals above 5
    fun goToPagseguro(animated: Boolean = true) {
        // For example, a total of 5.0 or a null total shows the minimum-value message, while 5.01
        // opens the PagSeguro screen.
        if (orderModel.valorTotal != null && orderModel.valorTotal!! > 5) {
            val intent = Intent(this, OrderChoosePaymentTypePagseguroActivity::class.java)
            intent.putExtra(EXTRA_API_ID, orderModel.apiid as Serializable?)
            if (!animated) intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivityForResult(intent, 0)
            orderViewModel.loading.value = false
        }
        else {
            orderViewModel.alertMessage.value = getString(R.string.label_order_payment_pagseguro_minvalue)
            orderViewModel.loading.value = false
        }
    }

    /**
     * apiid must be non-null. The payment-form JSON is unwrapped from FormaDePagamento when that
     * key is present, and it must contain Cartoes; the payload then goes to the Mobypay screen as
     * a JSON string under OBJECT_PAYMENT. A null response, a missing Cartoes key or a JSON
     * exception shows the internet error.
     */
    fun goToMobypay(animated: Boolean = true) {
        orderViewModel.getFormaPagamentoMobypay(orderModel.apiid!!).observe(this, Observer { response ->
            if (response != null) {
                try {
                    var formaPagamento = response
                    // For example, {"FormaDePagamento":{"Cartoes":[...]}} yields the inner object,
                    // while a response that already has Cartoes at the top is used as is.
                    if (formaPagamento.has("FormaDePagamento")) formaPagamento = formaPagamento.getJSONObject("FormaDePagamento")

                    if (formaPagamento.has("Cartoes")) {
                        val objectPayment = JSONObject()
                        objectPayment.put("ApiID", orderModel.apiid!!)
                        objectPayment.put("FormaPagamento", formaPagamento)
                        objectPayment.put("FormaPagamentoCodigo", "cartaocredito")

                        val intent = Intent(this, OrderPaymentOnlineMobypayActivity::class.java)
                        if (!animated) intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                        intent.putExtra("OBJECT_PAYMENT", objectPayment.toString())
                        startActivityForResult(intent, 0)
                    }
                    else errorLoadPagamento()
                }
                catch (e: Exception) {
                    Log.d("goToMobypay", e.message.toString())
                    errorLoadPagamento()
                }
            }
            else errorLoadPagamento()

            // Runs on every branch, so loading clears whether or not the payment screen opened.
            orderViewModel.loading.value = false
        })
    }

    /**
     * Posts to alertMessage, whose observer in onCreate shows the text.
     */
    fun errorLoadPagamento() {
        orderViewModel.alertMessage.value = getString(R.string.error_standard_request_internet)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        // The action bar's up arrow takes the same path as the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every back exit returns MainActivity.resultRefreshOrderOnlyDB to the caller.
     */
    override fun onBackPressed() {
        setResult(MainActivity.resultRefreshOrderOnlyDB)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any child started for result that returns 200 hides the content and resyncs, and the
        // loading observer reveals the content again.
        if (resultCode == 200) run {
            scrollView.visibility = View.GONE
            layoutButtons.visibility = View.GONE
            sync()
        }
    }
}
