/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_loyalty_summary,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_loyalty_summary

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R

val Activity.textSaldo: TextView get() = findViewById(R.id.textSaldo)
val Activity.listViewLoyalty: RecyclerView get() = findViewById(R.id.listViewLoyalty)
