package br.com.dorlato.mobypharma.view.activity

import android.widget.Button
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R

/**
 * Gives the add button the current number of addresses, so it refuses past the maximum.
 */
class AddressCountObserver(private val activity: AddressActivity) : Observer<Int> {
    override fun onChanged(count: Int?) {
        activity.findViewById<Button>(R.id.btnAdd).setOnClickListener(AddressInsertClickListener(activity, count))
    }
}
