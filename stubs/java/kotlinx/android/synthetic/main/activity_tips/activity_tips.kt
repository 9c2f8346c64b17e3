/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_tips,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_tips

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R

val Activity.listViewPagamentoOnline: RecyclerView get() = findViewById(R.id.listViewPagamentoOnline)
