/*
 * Error consumer for the API order save: it sets null on the same LiveData, which observers must
 * treat as failure, then logs under saveOrderApi.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

internal class OrderViewModelSave2<T>(private val order: MutableLiveData<Response.OrderInsert>) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        order.setValue(null)
        Log.e("saveOrderApi", err.message)
    }
}
