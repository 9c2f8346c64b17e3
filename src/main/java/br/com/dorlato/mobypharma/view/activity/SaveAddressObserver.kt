package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.data.model.AddressModel

/**
 * Returns to the caller with resultCodeAddressFields once the address is saved.
 */
class SaveAddressObserver(private val activity: AddressFieldsActivity) : Observer<AddressModel> {
    override fun onChanged(address: AddressModel?) {
        activity.saving = false
        if (address != null) {
            activity.setResult(AddressFieldsActivity.resultCodeAddressFields)
            activity.finish()
        }
    }
}
