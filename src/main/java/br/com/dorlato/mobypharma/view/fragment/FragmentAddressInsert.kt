package br.com.dorlato.mobypharma.view.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import br.com.dorlato.mobypharma.view.activity.AddressFieldsActivity
import br.com.dorlato.mobypharma.view.activity.AddressInsertActivity
import br.com.dorlato.mobypharma.view.activity.AddressUpdateActivity
import br.com.dorlato.mobypharma.view.activity.OrderInsertActivity

/**
 * Adds (or edits) an address from another screen with the address form, and tells the listener
 * once it is saved. It shows nothing itself: the form's screen opens over the caller.
 */
class FragmentAddressInsert : DialogFragment() {

    var addressInsertListener: OrderInsertActivity.AddressInsertListener? = null

    companion object {
        private const val ARG_ADDRESS_ID = "ARG_ADDRESS_ID"
        private const val ARG_INSERT = "ARG_INSERT"
        private const val REQUEST_ADDRESS = 1

        /** A new address when insert is true, else the stored address with the given id. */
        fun newInstance(addressId: Long?, insert: Boolean): FragmentAddressInsert = FragmentAddressInsert().apply {
            arguments = Bundle().apply {
                if (addressId != null) putLong(ARG_ADDRESS_ID, addressId)
                putBoolean(ARG_INSERT, insert)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        if (savedInstanceState == null) {
            val args = requireArguments()
            val intent = if (args.getBoolean(ARG_INSERT)) {
                Intent(requireContext(), AddressInsertActivity::class.java)
            } else {
                Intent(requireContext(), AddressUpdateActivity::class.java)
                        .putExtra(AddressFieldsActivity.extraID, args.getLong(ARG_ADDRESS_ID))
            }
            startActivityForResult(intent, REQUEST_ADDRESS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == AddressFieldsActivity.resultCodeAddressFields) addressInsertListener?.onSuccess()
            dismissAllowingStateLoss()
        }
    }
}
