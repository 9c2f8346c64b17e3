/*
 * A Consumer that accepts any Throwable and does nothing with it.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import io.reactivex.functions.Consumer

object ThrowableIgnoringConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {

    }
}
