package br.com.dorlato.mobypharma.support

import br.com.dorlato.mobypharma.data.local.AppDb
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Runs a database call off the main thread, as the repositories do, and waits for it. */
fun <T : Any> io(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

/**
 * Closes the app's database singleton, so the next test's App builds it again in that test's own
 * files (Robolectric keeps static state between tests).
 */
fun resetAppDb() {
    val field = AppDb::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDb?)?.close()
    field.set(null, null)
}

/**
 * Runs the main looper (its clock moving with real time) while background work goes on, until the
 * condition holds; fails after 20 s.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 20 s" }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
