/*
 * Success callback for an attachment sync request. It publishes the response's success flag, so a
 * reply the server marks as failed also yields false.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

class SyncAttachmentSuccessConsumer(val success: MutableLiveData<Boolean>): Consumer<Response.Simple> {
    override fun accept(res: Response.Simple) {
        success.value = res.success
    }
}
