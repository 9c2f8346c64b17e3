package br.com.dorlato.mobypharma.support

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.view.App
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (and its delayed tasks) while background work (Rx io threads, OkHttp,
 * timers) goes on, until cond holds; fails after timeoutMs.
 */
fun waitUntil(timeoutMs: Long = 20_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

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
