/*
 * Error consumer for the lookup by id: it sets null on the order LiveData, so observers read the
 * failure as no order, and logs the message under getByID.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetByID2<T>(private val order: Ref.ObjectRef<*>) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        (order.element as MutableLiveData<OrderModel>).setValue(null)
        Log.e("getByID", err.message)
    }
}
