package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

/**
 * New address: the form starts empty, and the fields below the CEP show once a CEP is looked up.
 */
class AddressInsertActivity : AddressFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initInputCep()
        initAddressType()
        initStateAndCity()
        initBtnSave()
        changeVisibilityInputs(false)
    }
}
