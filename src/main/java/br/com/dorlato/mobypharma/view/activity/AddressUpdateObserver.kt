/*
 * Fills AddressUpdateActivity's form from the loaded address the first time a valid one arrives.
 * It then has the activity set up the CEP input, the address type, the state and city pickers and
 * the save button. A null model, or one with id 0, is treated as a failed load: the main layout is
 * hidden and an error dialog is shown whose listener receives this observer.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import com.google.android.material.textfield.TextInputEditText

class AddressUpdateObserver(val activity: AddressUpdateActivity, private val addressId: Long) :
    Observer<AddressModel> {

    override fun onChanged(addressModel: AddressModel?) {
        if (addressModel != null && addressModel.id != 0.toLong()) {

            // initComplete makes the fill run only once, so later emissions leave the user's edits
            // in place.
            if (!activity.initComplete) {
                activity.initComplete = true

                activity.findViewById<TextInputEditText>(R.id.inputCep).setText(addressModel.cep)
                activity.findViewById<TextInputEditText>(R.id.inputAddress).setText(addressModel.endereco)
                activity.findViewById<TextInputEditText>(R.id.inputNumber).setText(addressModel.numero)
                activity.findViewById<TextInputEditText>(R.id.inputComplement).setText(addressModel.complemento)
                activity.findViewById<TextInputEditText>(R.id.inputNeighborhood).setText(addressModel.bairro)

                activity.initInputCep()
                activity.initAddressType(addressModel.tipo)
                // A null state or city becomes an empty string before reaching the activity.
                activity.initStateAndCity(addressModel.estado ?: "", addressModel.cidade ?: "")
                activity.initBtnSave(addressId, addressModel.apiid)
            }

        } else {
            activity.findViewById<ConstraintLayout>(R.id.mainLayout).visibility = View.GONE
            val message = activity.getString(R.string.error_address_load)
            activity.showMessage(
                message,
                null,
                AddressErrorDialogListener(this)
            )
        }
    }

}
