/*
 * Gives address-type pickers a list of maps, each pairing a localized label with the numeric id
 * kept for that type, both under the two keys of AddressKeys.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

class EnumAddressTypeUtil {

    /** Address types sent to the server as the address's "tipo". */
    enum class AddressId(val addressId: Int) { home(1), business(2) }

    enum class AddressKeys(val addressKey: String) { label("label"), addressId("addressId") }

    companion object {
        /**
         * Labels are read through App.stringUtil on each call, and the order is home, then
         * business.
         */
        fun getList(): List<Map<String, Any>> = listOf(
                mapOf(AddressKeys.label.addressKey to App.stringUtil.getString(R.string.label_address_type_home),
                        AddressKeys.addressId.addressKey to AddressId.home.addressId),
                mapOf(AddressKeys.label.addressKey to App.stringUtil.getString(R.string.label_address_type_business),
                        AddressKeys.addressId.addressKey to AddressId.business.addressId))
    }
}
