package br.com.dorlato.mobypharma.view.activity

import android.widget.Spinner
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import com.google.android.material.textfield.TextInputEditText

/**
 * Fills the form from a CEP lookup and shows the fields below the CEP. With no result (unknown CEP
 * or a failed request) the fields are shown empty for the user to type.
 */
class CepAddressObserver(private val activity: AddressFieldsActivity) : Observer<Response.AddressByCepObject> {
    override fun onChanged(address: Response.AddressByCepObject?) {
        activity.callingApiCep = false
        activity.changeVisibilityInputs(true)
        if (address == null) return

        activity.findViewById<TextInputEditText>(R.id.inputAddress).setText(address.endereco)
        activity.findViewById<TextInputEditText>(R.id.inputNeighborhood).setText(address.bairro)
        // The state spinner rebuilds the city list and then selects this city
        activity.selectCityAfterState = address.cidade
        for (i in 0 until activity.arrayEstados.length()) {
            if (activity.arrayEstados.getJSONObject(i).getString("Sigla") == address.estado) {
                activity.findViewById<Spinner>(R.id.spinnerAddressState).setSelection(i)
            }
        }
    }
}
