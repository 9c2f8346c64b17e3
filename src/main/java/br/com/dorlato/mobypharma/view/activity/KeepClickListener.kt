package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface

/**
 * "Keep the store" answer of the switch prompt: runs the deferred action with the current zone.
 */
class KeepClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action()
    }
}
