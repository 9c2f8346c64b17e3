/*
 * Error callback for an attachment sync request. It sets success to false, then logs the
 * throwable's message to Logcat under the tag "syncAttachment".
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

class SyncAttachmentErrorConsumer(val success: MutableLiveData<Boolean>): Consumer<Throwable> {
    override fun accept(err: Throwable) {
        success.value = false
        Log.e("syncAttachment", err.message.toString())
    }
}
