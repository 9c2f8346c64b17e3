package br.com.dorlato.mobypharma.view.activity

import android.view.View

/**
 * Does nothing: the locker text has no link to open.
 */
object EmptyLockerClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
