package br.com.dorlato.mobypharma.support

import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.fragment.OrderFragment
import org.robolectric.Robolectric

/** Signs the seeded customer in as the sign-in screen leaves it (logged, tour seen). */
fun signInOnScreens() {
    signInSeedCustomer()
    App.userPrefs.logged = true
    App.userPrefs.name = "Ana"
    App.userPrefs.tourOrderViewed = true
}

/** The row the list shows at position, laid out as on a phone screen. */
fun RecyclerView.row(position: Int): View {
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    layout(0, 0, measuredWidth, measuredHeight)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The main screen once its order list has come down from the server with this order (the filter is off while it loads). */
fun mainWithOrder(apiId: Int): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { (0 until main.orderAdapter.itemCount).any { main.orderAdapter.getItem(it)?.apiid == apiId } && main.orderLoading.value == false }
    return main
}

/** The order list's row showing this order. */
fun MainActivity.orderRow(apiId: Int): View {
    val list = supportFragmentManager.fragments.first { it is OrderFragment }.requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
    return list.row((0 until orderAdapter.itemCount).first { orderAdapter.getItem(it)?.apiid == apiId })
}
