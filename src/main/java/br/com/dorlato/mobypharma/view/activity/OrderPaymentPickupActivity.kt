/*
 * Screen where payment of a pickup order is completed. onCreate parses the payment object, passed
 * as a JSON string extra, and takes the order's API ID from it. It then binds the view model's
 * loading flag and alert message to the screen and observes the order lookup through
 * OrderModelObserver. The getObjPagamento builders produce the request bodies that the click
 * listeners send, and pagamentoFinalizado closes the screen after a success.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import org.json.JSONObject

class OrderPaymentPickupActivity : BaseActivity() {


    companion object {
        const val OBJECT_PAYMENT = "OBJECT_PAYMENT"
        const val OBJECT_PAYMENT_KEY_API_ID = "ApiID"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO = "FormaPagamento"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO = "FormaPagamentoCodigo"

        /**
         * Lower-case payment codes, compared with FormaPagamentoCodigo after OrderModelObserver
         * lower-cases it.
         */
        const val CHECK = "cheque"
        const val CARD_MACHINE = "maquininha"
        const val CASH = "dinheiro"

        /**
         * Result set just before finishing after a successful payment.
         */
        const val RESULT_CODE_PAYMENT_SUCCESSFUL = 200

        const val CODE_REQUEST_ADDRESS = 1
    }

    lateinit var orderViewModel: OrderViewModel
    var apiID: Int = 0

    /**
     * Kept so OrderModelObserver can stop observing after the first order arrives.
     */
    var observerGetByApiID: MutableLiveData<OrderModel>? = null
    var extraObjetoPagamento: JSONObject = JSONObject()

    var orderModel = OrderModel()
    /**
     * Card tapped in the card list. It stays null until then, and CardPaymentClickListener treats
     * null as no selection.
     */
    var selectedCard: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment_pickup)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val extras = intent.getStringExtra(OBJECT_PAYMENT)
        extraObjetoPagamento = JSONObject(extras)
        // optInt yields 0 when ApiID is absent or not numeric, and the order lookup then runs with
        // 0.
        apiID = extraObjetoPagamento.optInt(OBJECT_PAYMENT_KEY_API_ID)

        //Instantiate view models
        orderViewModel = ViewModelProviders.of(
            this,
            OrderViewModelFactory(application)
        ).get(OrderViewModel::class.java)

        //Bind all loading with loading view
        orderViewModel.loading.observe(this, Observer<Boolean> { isLoading ->
            this.findViewById<View>(br.com.dorlato.mobypharma.R.id.viewLoading)!!.apply {
                // The progress view and the mask switch together on each loading change.
                findViewById<View>(br.com.dorlato.mobypharma.R.id.viewLoading_progress)!!.visibility =
                    if (isLoading) View.VISIBLE else View.GONE
                findViewById<View>(br.com.dorlato.mobypharma.R.id.viewLoading_mask)!!.visibility =
                    if (isLoading) View.VISIBLE else View.GONE
            }
        })

        // The listeners report a refused payment through alertMessage
        orderViewModel.alertMessage.observe(this, Observer<String> { showMessage(it) })

        observerGetByApiID = orderViewModel.getByApiID(apiID)
        observerGetByApiID?.observe(this, OrderModelObserver(this, savedInstanceState))
    }


    fun pagamentoFinalizado() {
        val intentSuccess = Intent(this, OrderPaymentOnlineSuccessfulActivity::class.java)
        startActivity(intentSuccess)
        // setResult is called before finish so the caller receives RESULT_CODE_PAYMENT_SUCCESSFUL,
        // while the success screen started just above stays open.
        setResult(RESULT_CODE_PAYMENT_SUCCESSFUL)
        finish()
    }


    /**
     * Check body: the same fields as getObjPagamento, with Codigo 1, Forma taken from the extras
     * and QuantidadeCheque 1.
     */
    fun getObjPagamentoCheck(): JSONObject {
        val pedido_pagamento = getObjPagamento()
        val forma_pagamento = pedido_pagamento.getJSONObject("FormaDePagamento")

        forma_pagamento.put("Codigo", 1)
        val extra_FormaPagamento = extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO)
        forma_pagamento.put("Forma", extra_FormaPagamento)

        pedido_pagamento.put("FormaDePagamento", forma_pagamento)
        return pedido_pagamento
    }

    /**
     * Card body: Codigo becomes 0 and Bandeira is copied from the selected card. A card without a
     * Bandeira key throws a JSONException.
     */
    fun getObjPagamentoCard(cardSelectedItem: JSONObject): JSONObject {

        val pedido_pagamento = getObjPagamento()
        val forma_pagamento = pedido_pagamento.getJSONObject("FormaDePagamento")

        forma_pagamento.put("Codigo", 0)

        val extra_FormaPagamento = extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO)
        forma_pagamento.put("Forma", extra_FormaPagamento)

        val extraBandeira = cardSelectedItem.getString("Bandeira")
        forma_pagamento.put("Bandeira", extraBandeira)

        pedido_pagamento.put("FormaDePagamento", forma_pagamento)
        return pedido_pagamento
    }

    /**
     * Cash body: Codigo becomes 0, and TrocoPara takes the typed amount in place of the base's
     * empty string. For example, paying 100.0 on an order of 80.0 sends TrocoPara 100.0.
     */
    fun getObjPagamentoCash(cashValue: Double): JSONObject {

        val pedido_pagamento = getObjPagamento()
        val forma_pagamento = pedido_pagamento.getJSONObject("FormaDePagamento")

        forma_pagamento.put("Codigo", 0)

        val extra_FormaPagamento = extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO)
        forma_pagamento.put("Forma", extra_FormaPagamento)

        forma_pagamento.put("TrocoPara", cashValue)
        pedido_pagamento.put("FormaDePagamento", forma_pagamento)
        return pedido_pagamento
    }

    /**
     * Builds a fresh base body on each call, so each variant builder edits its own copy. PedidoID
     * comes from apiID, Bandeira and TrocoPara start as empty strings, and QuantidadeCheque starts
     * at 1.
     */
    fun getObjPagamento(): JSONObject {
        val pedido_pagamento = JSONObject()
        val forma_pagamento = JSONObject()

        pedido_pagamento.put("PedidoID", apiID)
        pedido_pagamento.put("EnderecoCobrancaId", 0)
        pedido_pagamento.put("CanalId", 2)

        forma_pagamento.put("Codigo", 1)
        forma_pagamento.put("Forma", extraObjetoPagamento.getString("FormaPagamentoCodigo"))
        forma_pagamento.put("Bandeira", "")
        forma_pagamento.put("TrocoPara", "")
        forma_pagamento.put("QuantidadeCheque", 1)

        pedido_pagamento.put("FormaDePagamento", forma_pagamento)
        return pedido_pagamento
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The Up button in the action bar closes the screen without setting a result.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
