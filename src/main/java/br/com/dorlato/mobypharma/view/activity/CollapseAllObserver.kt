package br.com.dorlato.mobypharma.view.activity

import android.view.MenuItem
import androidx.lifecycle.Observer

/**
 * Closes both search fields of the menu when told to (the screen stops).
 */
class CollapseAllObserver(private val itemSearchOrder: MenuItem, private val itemSearchAlarm: MenuItem) : Observer<Boolean> {
    override fun onChanged(collapse: Boolean?) {
        if (collapse == true) {
            itemSearchOrder.collapseActionView()
            itemSearchAlarm.collapseActionView()
        }
    }
}
