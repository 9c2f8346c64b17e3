/*
 * Error consumer for saving attachments: it publishes false on the success LiveData, the
 * counterpart of the true set on success, then logs under saveOrderApi.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderAttachmentDB2<T>(private val success: Ref.ObjectRef<*>) :
    Consumer<Throwable> {

    override fun accept(err: Throwable) {
        (success.element as MutableLiveData<Boolean>).setValue(false)
        Log.e("saveOrderApi", err.message)
    }
}
