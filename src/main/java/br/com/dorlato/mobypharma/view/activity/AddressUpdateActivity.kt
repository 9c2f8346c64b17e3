package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

/**
 * Edits the stored address given by EXTRA_ID; AddressUpdateObserver fills the form once it loads.
 */
class AddressUpdateActivity : AddressFieldsActivity() {

    /** Set once the form has been filled, so later emissions keep what the user typed. */
    var initComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val addressId = intent.getLongExtra(extraID, 0)
        viewModel.getById(addressId).observe(this, AddressUpdateObserver(this, addressId))
    }
}
