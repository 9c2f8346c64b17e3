/*
 * Shows the confirmation screen after an online payment. Three texts are filled from string
 * resources, rendered as HTML. Both the OK button and back simply close this screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs

class OrderPaymentOnlineSuccessfulActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment_online_successful)
        val userPrefs = UserPrefs(applicationContext)
        // The user's stored name fills the greeting placeholder, and fromHtml turns the markup
        // into styled text.
        findViewById<TextView>(R.id.text_hello).text = getString(R.string.label_order_received_hello, userPrefs.name).fromHtml()
        findViewById<TextView>(R.id.text_order_received).text = getString(R.string.label_order_payment_online_received).fromHtml()
        // The thanks message receives a fixed store name as its argument.
        findViewById<TextView>(R.id.text_thanks).text = getString(R.string.label_order_received_thanks, "Loja Exemplo").fromHtml()

        findViewById<Button>(R.id.btnOK).setOnClickListener { finish() }
    }

    /**
     * Back behaves exactly like OK, finishing only this activity.
     */
    override fun onBackPressed() {
        finish()
    }

}
