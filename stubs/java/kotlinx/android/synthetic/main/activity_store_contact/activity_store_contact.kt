/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_store_contact,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_store_contact

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R

val Activity.storeName: TextView get() = findViewById(R.id.storeName)
val Activity.storeAddress: TextView get() = findViewById(R.id.storeAddress)
val Activity.storeNeighborhood: TextView get() = findViewById(R.id.storeNeighborhood)
val Activity.storeCity: TextView get() = findViewById(R.id.storeCity)
val Activity.listView: RecyclerView get() = findViewById(R.id.listView)
val Activity.mapBtn: View get() = findViewById(R.id.mapBtn)
val Activity.mapImage: View get() = findViewById(R.id.mapImage)
