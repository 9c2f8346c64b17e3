/*
 * Error consumer for the items query: it sets null, not an empty list, on the itens LiveData, so
 * observers must handle null. It then logs under getItens.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.OrderItemModel

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelGetItens2<T>(private val itens: Ref.ObjectRef<*>) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        (itens.element as MutableLiveData<List<OrderItemModel>>).setValue(null)
        Log.e("getItens", err.message)
    }
}
