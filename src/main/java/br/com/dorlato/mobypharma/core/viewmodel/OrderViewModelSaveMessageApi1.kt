/*
 * Success consumer for saving a message through the API: the Boolean result goes unchanged to the
 * success LiveData.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveMessageApi1<T>(private val success: Ref.ObjectRef<*>) : Consumer<Boolean> {

    override fun accept(res: Boolean) {
        (success.element as MutableLiveData<Boolean>).setValue(res)
    }
}
