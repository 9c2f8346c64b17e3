/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout fragment_order (View receiver),
 * found by id on the inflated view that shows it.
 */
package kotlinx.android.synthetic.main.fragment_order.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.dorlato.mobypharma.R

val View.listViewPagamentoOnline: RecyclerView get() = findViewById(R.id.listViewPagamentoOnline)
val View.viewLoading: View get() = findViewById(R.id.viewLoading)
val View.refresh: SwipeRefreshLayout get() = findViewById(R.id.refresh)
val View.layoutError: View get() = findViewById(R.id.layoutError)
val View.btnErrorAction: View get() = findViewById(R.id.btnErrorAction)
