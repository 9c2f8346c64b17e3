/*
 * Error consumer for loading orders to sync: guarded by the same kind of flag, it logs the error
 * only once. It still sets the finished LiveData to true, as the success path does.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class OrderViewModelSync3<T>(
    private val alreadyCalledListDB: Ref.BooleanRef,
    private val log: OrderViewModelSync1,
    private val getListFromDBToSyncInAPIFinished: Ref.ObjectRef<*>
) : Consumer<Throwable> {

    override fun accept(err: Throwable) {
        if (!alreadyCalledListDB.element) {
            alreadyCalledListDB.element = true
            log.invoke(err.message)
            (getListFromDBToSyncInAPIFinished.element as MutableLiveData<Boolean>).setValue(true)
        }
    }
}
