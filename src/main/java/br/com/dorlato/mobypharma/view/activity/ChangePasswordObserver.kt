package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

/**
 * Closes the screen once the password is changed; a failure leaves the form open with its message.
 */
class ChangePasswordObserver(private val activity: ChangePasswordActivity) : Observer<Boolean> {
    override fun onChanged(changed: Boolean?) {
        if (changed == true) activity.finish()
    }
}
