package br.com.dorlato.mobypharma.support

import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.view.App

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
