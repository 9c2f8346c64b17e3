package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.app.view.adapter.AddressAdapter

/**
 * Runs when the addresses are synced with the server. On the address list it reloads the list from
 * the database; on a payment screen it loads the billing addresses, then PaymentLoadedObserver goes on.
 */
class AddressSyncObserver private constructor(
    private val activity: AddressActivity?,
    private val addressAdapter: AddressAdapter?,
    private val countAddress: MutableLiveData<Int>?,
    val outer: OrderPaymentOnlineActivity?
) : Observer<Boolean> {

    constructor(activity: AddressActivity, addressAdapter: AddressAdapter, countAddress: MutableLiveData<Int>) :
            this(activity, addressAdapter, countAddress, null)

    constructor(outer: OrderPaymentOnlineActivity) : this(null, null, null, outer)

    override fun onChanged(synced: Boolean?) {
        if (activity != null) {
            val list = activity.viewModel.list
            // One list observer per screen, however many times it syncs
            list.removeObservers(activity)
            list.observe(activity, AddressListObserver(activity, addressAdapter!!, countAddress!!))
        } else {
            outer!!.loadListAddress().observe(outer, PaymentLoadedObserver(this))
        }
    }
}
