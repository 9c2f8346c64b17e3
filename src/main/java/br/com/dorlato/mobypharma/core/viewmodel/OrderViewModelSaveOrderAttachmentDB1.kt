/*
 * Success consumer for saving order attachments to the database: it ignores the returned list of
 * Longs and always publishes true.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSaveOrderAttachmentDB1<T>(private val success: Ref.ObjectRef<*>) :
    Consumer<List<Long>> {

    override fun accept(result: List<Long>) {
        (success.element as MutableLiveData<Boolean>).setValue(true)
    }
}
