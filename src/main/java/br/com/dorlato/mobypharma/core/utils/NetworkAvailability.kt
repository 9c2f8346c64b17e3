/*
 * One shared instance registers a caller's receiver for connectivity broadcasts on the given
 * context. Each registration must be undone with the same context and receiver, and unregistering
 * one never registered throws.
 */
package br.com.dorlato.mobypharma.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager

/** Registers receivers for connectivity changes (they read ConnectivityManager.EXTRA_NO_CONNECTIVITY). */
class NetworkAvailability private constructor() {

    fun registerNetworkAvailability(ctx: Context, receiver: BroadcastReceiver) {
        ctx.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregisterNetworkAvailability(ctx: Context, receiver: BroadcastReceiver) {
        ctx.unregisterReceiver(receiver)
    }

    companion object {
        /**
         * Created eagerly, and the private constructor keeps it the only instance.
         */
        private val instance = NetworkAvailability()
        fun getInstance(): NetworkAvailability = instance
    }
}
