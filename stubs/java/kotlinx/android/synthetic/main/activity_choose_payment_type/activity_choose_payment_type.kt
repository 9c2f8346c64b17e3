/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_choose_payment_type,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_choose_payment_type

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R

val Activity.listViewPagamentoOnline: RecyclerView get() = findViewById(R.id.listViewPagamentoOnline)
val Activity.listViewPagamentoRetirada: RecyclerView get() = findViewById(R.id.listViewPagamentoRetirada)
val Activity.scrollView: View get() = findViewById(R.id.scrollView)
val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.textPagamentoRetirada: TextView get() = findViewById(R.id.textPagamentoRetirada)
val Activity.layoutPagamentoOnline: View get() = findViewById(R.id.layoutPagamentoOnline)
val Activity.layoutPagamentoRetirada: View get() = findViewById(R.id.layoutPagamentoRetirada)
