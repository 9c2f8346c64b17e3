/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout fragment_loyalty,
 * found by id on the fragment's view that shows it.
 */
package kotlinx.android.synthetic.main.fragment_loyalty

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.dorlato.mobypharma.R

val Fragment.listViewLoyalty: RecyclerView get() = view!!.findViewById(R.id.listViewLoyalty)
val Fragment.refresh: SwipeRefreshLayout get() = view!!.findViewById(R.id.refresh)
val Fragment.layoutContent: View get() = view!!.findViewById(R.id.layoutContent)
val Fragment.layoutError: View get() = view!!.findViewById(R.id.layoutError)
val Fragment.textSaldo: TextView get() = view!!.findViewById(R.id.textSaldo)
val Fragment.btnExtract: View get() = view!!.findViewById(R.id.btnExtract)
val Fragment.textError: TextView get() = view!!.findViewById(R.id.textError)
val Fragment.btnErrorAction: View get() = view!!.findViewById(R.id.btnErrorAction)
val Fragment.textBtnErrorAction: TextView get() = view!!.findViewById(R.id.textBtnErrorAction)
