package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface

/**
 * Closes the edit screen once the "address not found" message is dismissed.
 */
class AddressErrorDialogListener(private val observer: AddressUpdateObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        observer.activity.finish()
    }
}
