/*
 * Confirmation screen shown after a bank-slip payment was sent for the order whose id arrives in
 * EXTRA_ID. Content stays hidden while the view model's loading flag is true. The payment record
 * is read from the local database, the greeting, thanks and barcode texts are filled in, and
 * loading is set to false. That reveals the scroll view and OK button after a short delay.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import kotlinx.android.synthetic.main.activity_order_billet_send_successful.*

class OrderBilletSendSuccessfulActivity : BaseActivity() {

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
    }

    lateinit var orderViewModel : OrderViewModel
    var observerGetDB  : MutableLiveData<OrderDadosPagamentoModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_billet_send_successful)

        // A missing extra gives 0, which is passed unchanged to the database lookup.
        val idOrder = intent.getLongExtra(EXTRA_ID, 0)

        val userPrefs = UserPrefs(applicationContext)

        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        // Set before the observer is attached, so its first call shows the spinner and keeps the
        // content hidden.
        orderViewModel.loading.value = true

        scrollView.visibility = View.GONE
        btnOK.visibility = View.GONE

        orderViewModel.loading.observe(this, Observer {
            if (!it) {
                // The content appears 150 ms later, while the spinner below is hidden at once.
                Handler().postDelayed({
                    scrollView.visibility = View.VISIBLE
                    btnOK.visibility = View.VISIBLE
                }, 150)
            }
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = if (it) View.VISIBLE else View.GONE
        })

        observerGetDB = orderViewModel.getDadosPagamentoDB(idOrder)
        observerGetDB?.observe(this, Observer {
            // The observer removes itself on the first emission, so the texts and the click
            // listener are set up only once even if the data changes later.
            observerGetDB?.removeObservers(this)


            text_hello.text = fromHtml(getString(R.string.label_order_received_hello, userPrefs.name))
            text_billet_send.text = fromHtml(getString(R.string.label_order_boleto_send_successful))
            text_thanks.text = fromHtml(getString(R.string.label_order_received_thanks, "Drogaria Modelo"))
            // The barcode line is hidden when the record or its number is null; tapping it passes
            // the shown text to copyFromClipboard.
            if (it?.barCodeNumber != null) {
                text_barcode_number.text = it.barCodeNumber
            } else {
                text_barcode_number.visibility = View.GONE
            }
            text_barcode_number.setOnClickListener { _ ->
                copyFromClipboard(text_barcode_number.text.toString())
            }

            // Clearing loading here triggers the delayed reveal in the loading observer.
            orderViewModel.loading.value = false

        })

        btnOK.setOnClickListener {
            finish()
        }
    }
}
