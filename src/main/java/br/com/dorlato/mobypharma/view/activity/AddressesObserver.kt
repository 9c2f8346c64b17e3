/*
 * Re-subscribes to the address view model's list whenever a Boolean change arrives, then rebuilds
 * the activity's address list from each emission. Each emission fills listAddresses with the
 * addresses or one EmptyModel placeholder, swaps it into the address adapter, may select a row for
 * the confirm adapter, and sets the add-address button's visibility.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel

/**
 * Each change replaces the observer on the address list. The Boolean value itself is not
 * read.
 */
internal class AddressesObserver(private val parent: OrderInsertStepperListener) :
    Observer<Boolean> {
    private var listObserver: Observer<List<IModel>>? = null

    override fun onChanged(data: Boolean?) {

        // Detaching the previous inner observer keeps changes from stacking observers on the same
        // LiveData, which would clear and swap the list once per observer on every emission.
        listObserver?.let { this.parent.activity.addressViewModel.list.removeObserver(it) }
        this.parent.activity.addressViewModel.list.observe(
            this.parent.activity,
            object : Observer<List<IModel>> {

                override fun onChanged(list: List<IModel>?) {
                    parent.activity.listAddresses.clear()

                    // A list whose first element is already an EmptyModel is treated the same as a
                    // null or empty list.
                    if (list.isNullOrEmpty() || list[0] is EmptyModel) {
                        val model = EmptyModel()
                        model.text =
                            parent.activity.resources.getString(R.string.label_no_address)
                        parent.activity.listAddresses.add(model)

                        parent.activity.btnAddAddress.visibility = View.VISIBLE

                    } else {
                        parent.activity.listAddresses.addAll(list)

                        parent.activity.btnAddAddress.visibility = View.GONE
                    }

                    parent.activity.orderDeliveryAdapterAddress.swap(parent.activity.listAddresses, null)

                    // This is a one-shot flag: the last row is selected and copied into the
                    // confirm adapter, then the flag is cleared so later emissions keep the
                    // current selection. The !! throws if no model is selected after
                    // selectPosition.
                    if (parent.activity.enabledSelectAddressOnSwap) {
                        parent.activity.orderDeliveryAdapterAddress.selectPosition(parent.activity.listAddresses.size - 1)
                        parent.activity.orderDeliveryAdapterAddressConfirm.swap(
                            arrayListOf(parent.activity.orderDeliveryAdapterAddress.modelSelected!!),
                            0
                        )

                        parent.activity.enabledSelectAddressOnSwap = false
                    }

                    // This assignment sets the button's final visibility. A null list or one with
                    // fewer than 9 entries shows the button, so a list of 8 addresses shows it and
                    // a list of 9 hides it.
                    parent.activity.btnAddAddress.visibility =
                        if (list == null || list.size < 9) View.VISIBLE else View.GONE
                }
            }.also { listObserver = it })
    }
}
