/*
 * Stand-in for Anko's doAsync (org.jetbrains.anko, not served by any registry): runs the block on a
 * background thread. Only the form the app calls: doAsync { ... } with no result used.
 */
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/** An exception in the block is printed and goes no further. */
fun <T> T.doAsync(task: () -> Unit): Future<*> = backgroundExecutor.submit {
    try {
        task()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
