/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_order_billet_send_successful,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_order_billet_send_successful

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView

import br.com.dorlato.mobypharma.R

val Activity.scrollView: View get() = findViewById(R.id.scrollView)
val Activity.btnOK: Button get() = findViewById(R.id.btnOK)
val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.text_hello: TextView get() = findViewById(R.id.text_hello)
val Activity.text_billet_send: TextView get() = findViewById(R.id.text_billet_send)
val Activity.text_thanks: TextView get() = findViewById(R.id.text_thanks)
val Activity.text_barcode_number: TextView get() = findViewById(R.id.text_barcode_number)
