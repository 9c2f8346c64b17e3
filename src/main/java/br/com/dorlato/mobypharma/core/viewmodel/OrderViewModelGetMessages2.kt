/*
 * Error consumer for the messages query: it sets null rather than an empty list on the messages
 * LiveData, then logs the message under getMessages.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderMessageModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetMessages2<T>(private val messages: Ref.ObjectRef<*>) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        (messages.element as MutableLiveData<List<OrderMessageModel>>).setValue(null)
        Log.e("getMessages", err.message)
    }
}
