/*
 * Builds an address form. It loads state and city lists from bundled JSON assets and puts a
 * placeholder entry first in each list. It also wires the view model's loading, toast and alert
 * LiveData to a loading overlay and to messages. onCreate fills arrayEstados, arrayCidades and
 * viewModel, and the init methods read all three, so onCreate must finish before any of them runs.
 * The fields callingApiCep, saving and selectCityAfterState are shared flags. They coordinate the
 * CEP watcher, the loading overlay and the state-to-city spinner chain. Saving reads the spinner
 * positions and the text fields into an AddressModel and hands it to the view model.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.text.TextWatcher
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumAddressTypeUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.data.model.AddressModel

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.json.JSONArray
import org.json.JSONObject

/**
 * The class is open, and viewModel is protected, so other classes can extend this form.
 */
open class AddressFieldsActivity : BaseActivity() {

    companion object {
        const val extraID = "EXTRA_ID"
        val resultCodeAddressFields = 10
    }

    /**
     * Assigned in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: AddressViewModel
    /**
     * Index into arrayEstados, where 0 is the placeholder. initStateAndCity sets it when a Sigla
     * matches the requested state.
     */
    private var initialAddressStatePosition: Int = 0
    /**
     * Index into EnumAddressTypeUtil.getList(). It stays 0 when no entry matches the requested id.
     */
    private var initialAddressTypePosition: Int = 0
    private lateinit var jsEstados: JSONArray
    private lateinit var jsCidades: JSONArray
    /**
     * Both placeholders use ID "0". The state listener checks that ID to choose which hint heads
     * the city list.
     */
    private lateinit var jsonObjectEstadoEmpty: JSONObject
    private lateinit var jsonObjectCidadeEmpty: JSONObject
    lateinit var stringUtil: StringUtil
    /**
     * While true, the CEP watcher ignores every edit. Nothing in this class resets it.
     */
    var callingApiCep: Boolean = false
    /**
     * Keeps the loading overlay visible during a save, even when the view model reports loading as
     * false.
     */
    var saving: Boolean = false
    /**
     * City name to select once the state spinner has refilled the city list. It is used once and
     * then cleared.
     */
    var selectCityAfterState: String? = null
    var selectedAddressTypeId = EnumAddressTypeUtil.AddressId.home.addressId

    /**
     * Position 0 is the placeholder, so spinner positions index this array directly.
     */
    var arrayEstados = JSONArray()
    private var arrayCidades = JSONArray()
    private var estadosStrings = arrayListOf<String>()
    private lateinit var adapterEstados: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stringUtil = StringUtil(application)
        setContentView(R.layout.activity_address_update)

        // The !! throws when the theme gives the activity no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val inputCep: TextInputEditText = findViewById(R.id.inputCep)
        setupMaskCEP(inputCep)

        /*** PEGANDO ESTADOS/CIDADES ***/
        jsEstados = JSONArray(readJSONFromAsset("estados.json"))
        // Malformed asset JSON throws JSONException here and stops onCreate.
        jsCidades = JSONArray(readJSONFromAsset("cidades.json"))

        // The placeholder Sigla is blank, so saving with no state chosen sends a blank state.
        jsonObjectEstadoEmpty = JSONObject("{\"ID\": \"0\",\"Sigla\": \"\",\"Nome\": \"${applicationContext.getString(R.string.hint_select)}\"}")
        jsonObjectCidadeEmpty = JSONObject("{\"ID\": \"0\",\"Estado\": \"\",\"Nome\": \"${applicationContext.getString(R.string.hint_select_state)}\"}")

        // The placeholder must go in before the copied entries so that it sits at index 0,
        // matching spinner position 0.
        arrayEstados.put(jsonObjectEstadoEmpty)
        for (i in 0 until jsEstados.length()) {
            arrayEstados.put(jsEstados.getJSONObject(i))
        }

        arrayCidades.put(jsonObjectCidadeEmpty)
        for (i in 0 until jsCidades.length()) {
            arrayCidades.put(jsCidades.getJSONObject(i))
        }

        /*** INICIANDO VIEW MODEL ***/
        viewModel = ViewModelProviders.of(this, AddressViewModelFactory(application)).get(
            AddressViewModel::class.java
        )

        viewModel.loading.observe(this, Observer {
            // The overlay shows if either flag is set. For example, loading false with saving true
            // still gives VISIBLE.
            val visibilityMask = if (it == true || saving) View.VISIBLE else View.GONE

            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = visibilityMask
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (it == true || saving) View.VISIBLE else View.GONE
        })

        // Null or empty messages are skipped, so clearing the LiveData shows nothing.
        viewModel.toastMessage.observe(this, Observer{
            if (it != null && it.isNotEmpty())
                showMessage(it)
        })

        viewModel.alertMessage.observe(this, Observer{
            if (it != null && it.isNotEmpty())
                showMessage(it)
        })
    }

    /**
     * The action bar's up arrow closes the screen instead of navigating to a parent activity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun changeVisibilityInputs(visible: Boolean) {
        // Spinners become INVISIBLE and keep their space, while text inputs become GONE and
        // collapse.
        val visibilitySpinner = if (visible) View.VISIBLE else View.INVISIBLE
        val visibilityInput = if (visible) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.layoutSpiAddressType).visibility = visibilitySpinner
        findViewById<TextInputLayout>(R.id.inputLayoutAddress).visibility = visibilityInput
        findViewById<TextInputLayout>(R.id.inputLayoutNumber).visibility = visibilityInput
        findViewById<TextInputLayout>(R.id.inputLayoutComplement).visibility = visibilityInput
        findViewById<TextInputLayout>(R.id.inputLayoutNeighborhood).visibility = visibilityInput
        findViewById<LinearLayout>(R.id.layoutSpiAddressState).visibility = visibilitySpinner
        findViewById<LinearLayout>(R.id.layoutSpiAddressCity).visibility = visibilitySpinner
    }

    internal fun clearInputs(){
        findViewById<TextInputEditText>(R.id.inputAddress).setText("")
        findViewById<TextInputEditText>(R.id.inputNumber).setText("")
        findViewById<TextInputEditText>(R.id.inputComplement).setText("")
        findViewById<TextInputEditText>(R.id.inputNeighborhood).setText("")

        // Position 0 is the placeholder in both spinners.
        findViewById<Spinner>(R.id.spinnerAddressState).setSelection(0)
        findViewById<Spinner>(R.id.spinnerAddressCity).setSelection(0)
    }

    fun initInputCep() {
        val inputCep: TextInputEditText = findViewById(R.id.inputCep)
        inputCep.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            // Empty text does nothing. Otherwise the text is reduced to digits, so "01310-100"
            // becomes "01310100". Exactly 8 digits start a lookup, and any other length hides and
            // clears the address fields.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    if (!callingApiCep) {
                        val cep = stringUtil.onlyNumbers("" + s)
                        if (cep.length == 8) {
                            // The flag is set before the request so that further edits cannot
                            // start a second lookup.
                            callingApiCep = true

                            val liveData =
                                viewModel.getByCep(cep,true)

                            // Each lookup attaches a new observer to the LiveData returned for
                            // that request.
                            liveData.observe(
                                this@AddressFieldsActivity,
                                CepAddressObserver(this@AddressFieldsActivity)
                            )
                        } else {
                            changeVisibilityInputs(false)
                            clearInputs()
                        }
                    }
                }
            }
        })
    }

    fun initAddressType(initValue: Int = 0){
        val addressTypeList =
            EnumAddressTypeUtil.getList()

        // Labels are added in list order, so a spinner position is also an index into
        // addressTypeList.
        var labelAddressTypeList = arrayListOf<String>()
        var pos = 0

        addressTypeList.forEach {
            val addressType = (it as Map<String, Any>)

            labelAddressTypeList.add(addressType.getValue(EnumAddressTypeUtil.AddressKeys.label.addressKey).toString())

            // equals compares the stored Any with the boxed Int. A stored 2 matches initValue 2,
            // but a stored "2" does not.
            if (addressType.getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey).equals(initValue))
                initialAddressTypePosition = pos

            pos++
        }

        // Starts with the first entry's id. The spinner listener replaces it once a selection is
        // reported.
        selectedAddressTypeId = (addressTypeList.first() as Map<String, Any>).getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey).toString().toInt()

        val adapterAddressType = ArrayAdapter(
            this@AddressFieldsActivity,
            android.R.layout.simple_spinner_item,
            labelAddressTypeList
        )
        adapterAddressType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerAddressType).apply {
            adapter = adapterAddressType
            onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val addressType = addressTypeList[position] as Map<String, Any>
                    selectedAddressTypeId = addressType.getValue(EnumAddressTypeUtil.AddressKeys.addressId.addressKey).toString().toInt()
                }

                // Falls back to the home type when the spinner loses its selection.
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedAddressTypeId = EnumAddressTypeUtil.AddressId.home.addressId
                }
            })

            setSelection(initialAddressTypePosition)
        }
    }

    fun initStateAndCity(initialState: String = "", initialCity: String = "") {
        val arraySpinnerCidade = arrayListOf<String>()

        // At first the city spinner lists the placeholder plus every city. The state listener
        // narrows the list to one state's cities.
        for (i in 0 until arrayCidades.length()) {
            val objeto = arrayCidades.getJSONObject(i)
            arraySpinnerCidade.add(objeto.getString("Nome"))
        }

        val adapterCidades = ArrayAdapter<String>(
            this@AddressFieldsActivity,
            android.R.layout.simple_spinner_item,
            arraySpinnerCidade
        )
        adapterCidades.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        findViewById<Spinner>(R.id.spinnerAddressCity).apply {
            adapter = adapterCidades
        }

        var position = 0
        // estadosStrings is only appended to, so its positions line up with arrayEstados only on
        // the first call.
        for (i in 0 until arrayEstados.length()) {
            val objeto = arrayEstados.getJSONObject(i)
            estadosStrings.add(objeto.getString("Nome"))
            if (objeto.getString("Sigla") == initialState)
                initialAddressStatePosition = position
            position++
        }

        adapterEstados = ArrayAdapter<String>(this@AddressFieldsActivity, android.R.layout.simple_spinner_item, estadosStrings)
        adapterEstados.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        findViewById<Spinner>(R.id.spinnerAddressState).apply {
            adapter = adapterEstados

            onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                    // pos indexes arrayEstados directly because estadosStrings was built from it
                    // in the same order.
                    val jsonObjectPosition = arrayEstados.getJSONObject(pos)

                    val arrayCidadeStrings = arrayListOf<String>()

                    // The placeholder state, with ID 0, heads the list with the "select state"
                    // hint. A real state heads it with the plain "select" hint.
                    arrayCidadeStrings.add(getString(if (jsonObjectPosition.getString("ID").toInt() == 0) R.string.hint_select_state else R.string.hint_select))

                    for (i in 0 until arrayCidades.length()) {
                        val jsonArrayCidades = arrayCidades.getJSONObject(i)
                        // A city belongs to a state when its "Estado" string equals that state's
                        // "ID" string.
                        if (jsonArrayCidades.getString("Estado") == jsonObjectPosition.getString("ID")) {
                            arrayCidadeStrings.add(jsonArrayCidades.getString("Nome"))
                        }
                    }

                    // The city adapter is refilled in place, so the spinner keeps the same adapter
                    // instance.
                    adapterCidades.clear()
                    adapterCidades.addAll(arrayCidadeStrings)
                    adapterCidades.notifyDataSetChanged()

                    if (selectCityAfterState.isNullOrEmpty()) {
                        this@AddressFieldsActivity.findViewById<Spinner>(R.id.spinnerAddressCity).setSelection(0)
                    } else {
                        // The loop keeps the last match, and 0 means the hint entry. For example,
                        // a pending " Campinas " is trimmed and selects "Campinas".
                        var citySelectPosition = 0
                        if (arrayCidadeStrings.size > 0) {
                            for (i in 0 until arrayCidadeStrings.size) {
                                if (arrayCidadeStrings[i] == selectCityAfterState?.trim()?.toString()) {
                                    citySelectPosition = i
                                }
                            }

                            this@AddressFieldsActivity.findViewById<Spinner>(R.id.spinnerAddressCity).setSelection(
                                citySelectPosition
                            )
                        }

                        // Cleared so that later manual state changes reset the city to the hint.
                        selectCityAfterState = null
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) { }
            })
        }

        // The pending city is stored before setSelection, because the selection fires the listener
        // that reads it.
        if (initialState.isNotEmpty()) {
            if (initialCity.isNotEmpty()) {
                selectCityAfterState = initialCity
            }

            findViewById<Spinner>(R.id.spinnerAddressState).setSelection(initialAddressStatePosition)
        }
    }

    fun initBtnSave(addressId: Long = 0, addressApiId: Int? = null){
        findViewById<Button>(R.id.btnSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Set before the request so the overlay stays visible. This class never clears it.
                saving = true

                val cidade = findViewById<Spinner>(R.id.spinnerAddressCity).selectedItem.toString()
                // A hint still selected in the city spinner becomes an empty city.
                val city = if (cidade == getString(R.string.hint_select) || cidade == getString(R.string.hint_select_state)) "" else cidade

                val inputCep = findViewById<TextInputEditText>(R.id.inputCep).text.toString()
                val inputAddress = findViewById<TextInputEditText>(R.id.inputAddress).text.toString()
                val inputNumber = findViewById<TextInputEditText>(R.id.inputNumber).text.toString()
                val inputNeighborhood = findViewById<TextInputEditText>(R.id.inputNeighborhood).text.toString()
                // The position indexes arrayEstados, so an unchanged state spinner yields the
                // placeholder's blank Sigla.
                val state = arrayEstados.getJSONObject(findViewById<Spinner>(R.id.spinnerAddressState).selectedItemPosition).getString("Sigla")
                val inputComplement = findViewById<TextInputEditText>(R.id.inputComplement).text.toString()

                val model = AddressModel(
                    addressId,
                    addressApiId,
                    inputCep,
                    inputAddress,
                    inputNumber,
                    inputNeighborhood,
                    city,
                    state,
                    inputComplement,
                    selectedAddressTypeId,
                    false
                )

                // Each tap starts a new save and attaches a new observer to its LiveData.
                val liveData = viewModel.saveAddress(model)

                liveData.observe(
                    this@AddressFieldsActivity,
                    SaveAddressObserver(this@AddressFieldsActivity)
                )
            }
        })
    }
}
