/*
 * Exposes a redirect flag, false at first, that turns true 2000 ms after continueToMain is called.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.os.Handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashViewModel: ViewModel() {

    var redirect = MutableLiveData<Boolean>()

    init {
        redirect.value = false
    }

    fun continueToMain() {
        // Handler() uses the calling thread's Looper, and setting value needs the main thread.
        Handler().postDelayed({
            redirect.value = true
        }, 2000)
    }
}
