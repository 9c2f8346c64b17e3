/*
 * Disables the menu item held in the ref when the observed value is true and enables it for false
 * or null; the held element must be a MenuItem or the cast throws.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.MenuItem
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

class ItemFilterOrderObserver(private val itemFilterOrder: Ref.ObjectRef<*>) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        (itemFilterOrder.element as MenuItem).isEnabled = value != true
    }
}
