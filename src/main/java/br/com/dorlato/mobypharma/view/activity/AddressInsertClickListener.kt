/*
 * Click handler for adding an address. It opens AddressInsertActivity while the known count is
 * below AddressActivity.maxAddressData, and otherwise shows the limit message.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.view.View
import br.com.dorlato.mobypharma.R

class AddressInsertClickListener(private val activity: AddressActivity, private val addressSize: Int?) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // A null count also takes the message branch; with 8 addresses the insert screen opens,
        // with 9 it does not.
        if (addressSize != null && addressSize < AddressActivity.maxAddressData) {
            val addressInsert = Intent(activity, AddressInsertActivity::class.java)
            activity.startActivityForResult(addressInsert, 0)
        } else {
            val alertMessage = activity.getString(
                R.string.error_address_max_data,
                AddressActivity.maxAddressData.toString()
            )
            activity.showMessage(alertMessage)
        }
    }

}
