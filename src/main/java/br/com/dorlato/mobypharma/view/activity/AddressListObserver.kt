/*
 * Pushes each new address list into the adapter, choosing the preselected row in select mode. It
 * then re-enables the add button and publishes the list size to countAddress.
 */
package br.com.dorlato.mobypharma.view.activity

import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel

class AddressListObserver(
    private val activity: AddressActivity,
    private val addressAdapter: AddressAdapter,
    private val countAddress: MutableLiveData<Int>
) : Observer<List<IModel>> {

    override fun onChanged(list: List<IModel>) {
        var model: AddressModel? = null
        if (activity.modalSelect) {
            // The local id wins. The API id is only tried when no local id was passed, and with
            // neither id the model stays null.
            if (activity.initialSelectedID != -1L) {
                // The id may be missing from the list: firstOrNull() gives null when no
                // AddressModel matches.
                model = list.filter {
                    it is AddressModel && it.id == activity.initialSelectedID
                }.firstOrNull() as AddressModel?
            } else if (activity.initialSelectedApiID != -1) {
                model = list.filter {
                    it is AddressModel && it.apiid == activity.initialSelectedApiID
                }.firstOrNull() as AddressModel?
            }
        }
        addressAdapter.swap(list, model)
        activity.findViewById<Button>(R.id.btnAdd).isEnabled = true
        // Counts every item in the list, not only AddressModel entries.
        countAddress.value = list.size
    }

}
