package br.com.dorlato.mobypharma.support

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/**
 * The first value the LiveData gets (the view models set it on the main thread once their
 * background work ends); runs the main looper until then, for at most 15 s.
 */
fun <T> LiveData<T>.await(): T? {
    var got = false
    var value: T? = null
    val observer = Observer<T> { if (!got) { got = true; value = it } }
    observeForever(observer)
    val end = System.currentTimeMillis() + 15_000
    while (!got && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    removeObserver(observer)
    check(got) { "no value arrived" }
    return value
}
