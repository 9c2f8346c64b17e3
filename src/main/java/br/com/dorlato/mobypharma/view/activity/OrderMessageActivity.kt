/*
 * Shows one order's message thread and lets the user send a new message. onCreate reads the
 * order's api id from the intent and observes the order, which switches between the input bar and
 * the blocked notice and starts sync(). sync() asks the view model to sync messages, then loads
 * the stored ones into a SyncMessagesObserver, which fills orderMessageList and calls
 * updateMessageList(). A timer calls sync() every intervalSync ms, but only once
 * intervalSyncEnabled is set, 20 s after the order first arrives. Sending sets sendingMessage,
 * which locks the input until the sync started with completeSendingMessage = true clears it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.OrderMessageAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import com.google.android.material.textfield.TextInputEditText
import java.util.Timer
import kotlin.concurrent.timer

class OrderMessageActivity : BaseActivity() {

    internal lateinit var orderViewModel: OrderViewModel
    internal lateinit var orderModel: OrderModel

    private lateinit var orderMessageAdapter: OrderMessageAdapter

    /**
     * Server id of the order, or 0 when the extra is absent; used for getByApiID and
     * syncOrderMessage, while getMessages takes the local orderModel.id.
     */
    private var apiID = 0

    internal var observerSyncOrderMessage: LiveData<Boolean>? = null

    /**
     * Written by SyncMessagesObserver before it calls updateMessageList(); holds either the
     * messages or a single EmptyModel placeholder.
     */
    internal var orderMessageList = arrayListOf<IModel>()

    /**
     * In milliseconds; it is both the timer period and the delay before timer ticks start syncing.
     */
    private var intervalSync: Long = 20000

    /**
     * True from a send tap until the send fails or its completing sync runs; the click handler
     * uses it to refuse a second send.
     */
    internal var sendingMessage = MutableLiveData<Boolean>()

    /**
     * True while SyncMessagesObserver saves the order after zeroing novasMensagensCount, so the
     * order observer ignores the emission that save causes instead of syncing again.
     */
    internal var atualizandoOrderBD: Boolean = false
    /**
     * Until this turns true, timer ticks do nothing, so the only early sync is the one run by the
     * order observer.
     */
    private var intervalSyncEnabled: Boolean = false

    private var observerGetByApiID: MutableLiveData<OrderModel>? = null

    /**
     * The 20 s refresh timer, cancelled when the screen is destroyed.
     */
    private var syncTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_message)

        // The non-null assertion requires the theme to provide an action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        apiID = intent.getIntExtra(EXTRA_API_ID, 0)

        orderViewModel =
                ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)

        // Content and input stay hidden behind the loading view until updateMessageList() shows
        // them.
        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutSendMessage).visibility = View.GONE

        findViewById<View>(R.id.viewLoading)
                .findViewById<View>(R.id.viewLoading_progress).visibility = View.VISIBLE

        findViewById<TextInputEditText>(R.id.inputMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty; the dimmed button stays clickable, so the
                // click handler repeats this check.
                if (s == null || s.isEmpty() || s.trim().isEmpty()) {
                    findViewById<FrameLayout>(R.id.layoutButtonSend).alpha = 0.3F
                } else {
                    findViewById<FrameLayout>(R.id.layoutButtonSend).alpha = 1F
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        orderMessageAdapter = OrderMessageAdapter(this)
        findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = orderMessageAdapter

        findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager =
                LinearLayoutManager(applicationContext).apply { stackFromEnd = true }
        findViewById<RecyclerView>(R.id.listViewPagamentoOnline).setHasFixedSize(false)

        // Busca a order
        observerGetByApiID = orderViewModel.getByApiID(apiID)
        // Every emission outside our own save refreshes orderModel, runs sync() and posts another
        // enable of the timer.
        observerGetByApiID?.observe(this, Observer { order ->
            if (!atualizandoOrderBD) {
                orderModel = order

                if (order.podeEnviarMensagem()) {
                    findViewById<LinearLayout>(R.id.layoutSendMessage).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.layoutMessageBlocked).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layoutSendMessage).visibility = View.GONE
                    findViewById<TextView>(R.id.layoutMessageBlocked).visibility = View.VISIBLE
                }

                // Busca novas mensagens assim que abrir esta tela
                sync()

                //Força a atualização de novas mensagens a cada 20 segundos
                Handler().postDelayed({ intervalSyncEnabled = true }, intervalSync)
            }
        })

        // The send spinner starts hidden; sendingMessage's observer toggles it afterwards.
        runOnUiThread {
            findViewById<ProgressBar>(R.id.loadingSendMessage).visibility = View.GONE
        }

        sendingMessage.observe(this, Observer { loading ->
            if (loading) {
                findViewById<FrameLayout>(R.id.layoutButtonSend).visibility = View.GONE
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.loadingSendMessage).visibility = View.VISIBLE
                }
                findViewById<TextInputEditText>(R.id.inputMessage).isEnabled = false
            } else {
                findViewById<FrameLayout>(R.id.layoutButtonSend).visibility = View.VISIBLE
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.loadingSendMessage).visibility = View.GONE
                }
                findViewById<TextInputEditText>(R.id.inputMessage).isEnabled = true
            }
        })

        findViewById<FrameLayout>(R.id.layoutButtonSend).setOnClickListener {
            if (findViewById<TextInputEditText>(R.id.inputMessage).text.isNullOrEmpty() ||
                    findViewById<TextInputEditText>(R.id.inputMessage).text!!.trim().isEmpty()) {
                return@setOnClickListener
            }

            // A send already in flight makes further taps no-ops.
            if (sendingMessage.value == true) {
                return@setOnClickListener
            }

            sendingMessage.value = true

            // On success, sync(true) lets its observer unlock the input and clear the text after
            // the refreshed list is shown; on failure the flag is reset here and an alert is
            // raised.
            orderViewModel.saveMessageApi(
                    orderModel.apiid!!,
                    findViewById<TextInputEditText>(R.id.inputMessage).text!!.trim().toString()
            ).observe(this, Observer { result ->
                if (result) {
                    sync(true)
                } else {
                    sendingMessage.value = false
                    orderViewModel.alertMessage.value = getString(R.string.error_order_save_message)
                }
            })
        }

        orderViewModel.alertMessage.observe(this, Observer {
            // Null or empty alert values are ignored, so clearing alertMessage shows nothing.
            if (!orderViewModel.alertMessage.value.isNullOrEmpty()) {
                showMessage(orderViewModel.alertMessage.value!!)
            }
        })

        // kotlin.concurrent.timer with a non-daemon thread, no initial delay and a period of
        // intervalSync; ticks run off the main thread, so sync() is posted to the UI thread
        // because it sets LiveData values and attaches observers.
        syncTimer = timer(
                "SyncOrderMessage",
                false,
                0,
                intervalSync
        ) {
            if (intervalSyncEnabled) {
                runOnUiThread { sync() }
            }
        }
    }

    internal fun sync(completeSendingMessage: Boolean = false) {
        // Cleared by SyncMessagesObserver once the stored messages have been delivered.
        orderViewModel.loading.value = true
        // This is replaced on every call; each sync's SyncMessagesObserver detaches only itself.
        observerSyncOrderMessage = orderViewModel.syncOrderMessage(apiID)
        observerSyncOrderMessage?.observe(this, Observer {
            // Messages are stored under the order's local id.
            val messages = orderViewModel.getMessages(orderModel.id)
            messages.observe(this, SyncMessagesObserver(this, messages, completeSendingMessage))
        })
    }

    override fun onDestroy() {
        // Stops the timer thread so it no longer posts sync() calls after the activity is gone.
        syncTimer?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Expects orderMessageList and orderModel to be set; it reveals the content, hides the loading
     * indicator and hands the current list to the adapter.
     */
    fun updateMessageList() {
        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
        // A closed order keeps the blocked bar instead of the input.
        findViewById<LinearLayout>(R.id.layoutSendMessage).visibility = if (orderModel.podeEnviarMensagem()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewLoading)
                .findViewById<View>(R.id.viewLoading_progress).visibility = View.GONE

        orderMessageAdapter.swap(orderMessageList)

        // Posting waits for layout of the swapped items, so fullScroll reaches the new bottom.
        findViewById<NestedScrollView>(R.id.scrollView).post {
            findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        }
    }

    companion object {
        /**
         * Intent extra key for the order's api id that onCreate reads.
         */
        const val EXTRA_API_ID = "EXTRA_API_ID"
    }
}
