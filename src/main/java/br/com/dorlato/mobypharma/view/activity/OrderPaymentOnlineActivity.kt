/*
 * Runs an online order payment screen for either a credit card or a boleto, chosen by the payment
 * code inside the JSON extra it is started with. onCreate parses that extra and builds
 * objPagamento, the request JSON, with null placeholders. It sets up the form for the chosen
 * method and then chains two loads: first the order by its api id, then an address sync whose
 * observer carries the flow on. User actions then fill objPagamento step by step with the billing
 * address, card brand and instalments, while orderViewModel's loading and alertMessage drive the
 * spinner and messages. Subclasses are told apart by simple class name to vary keys and brand
 * data, and pagamentoFinalizado stores the card form for a card payment before closing with a
 * success result.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import br.com.dorlato.mobypharma.view.fragment.SelectParcelamentoDialogFragment

import com.google.android.material.textfield.TextInputEditText

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

open class OrderPaymentOnlineActivity : BaseActivity() {
    /**
     * Created in onCreate; holds the stored card data and the profile values the demo fill reads.
     */
    protected lateinit var userPrefs: UserPrefs

    /**
     * Order id read from the extra with optInt, so a missing key gives 0; it is also put into
     * objPagamento as PedidoId.
     */
    protected var apiID = 0
    internal lateinit var orderViewModel: OrderViewModel
    protected lateinit var addressViewModel: AddressViewModel
    /**
     * Replaced by the fetched order in the getByApiID observer; until then it is the instance
     * created here.
     */
    internal var orderModel: OrderModel = OrderModel()
    /**
     * The parsed OBJECT_PAYMENT extra; its payment code picks the branch in onCreate,
     * createObjectPagamento and pagamentoFinalizado, and its FormaPagamento entry holds the brand
     * and instalment arrays.
     */
    internal var extraObjetoPagamento = JSONObject()
    /**
     * Request body sent by the payment calls; createObjectPagamento first sets each key to
     * JSONObject.NULL, and the selection methods later overwrite those keys.
     */
    internal var objPagamento = JSONObject()
    /**
     * Set to true by PaymentLoadedObserver once the addresses are loaded; it is a different object
     * from the local of the same name that loadListAddress returns.
     */
    internal var loadInitalComplete = MutableLiveData<Boolean>()

    /**
     * Addresses from the last loadListAddress call; selectAddress indexes into this list, so it
     * must be loaded before any selection can succeed.
     */
    protected var arrayListAddress: ArrayList<AddressModel> = arrayListOf()

    internal lateinit var orderCreditCardDialog : SelectCreditCardDialogFragment
    /**
     * Assigned only in the credit card branch of onCreate, so alterarBandeira and the instalment
     * handlers throw for any other payment code.
     */
    protected lateinit var  orderParcelamentoDialog :SelectParcelamentoDialogFragment

    /**
     * Kept in a field so the observer can remove itself after its first value.
     */
    protected var observerGetAddress: LiveData<MutableList<IModel>>? = null
    protected var observerGetByApiID: MutableLiveData<OrderModel>? = null
    /**
     * Shows at most the one selected address, which selectAddress swaps in.
     */
    val addressAdapter: AddressAdapter = AddressAdapter(true)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // JSONObject(String) throws if the extra is missing or is not a JSON object, so every
        // caller must pass OBJECT_PAYMENT.
        extraObjetoPagamento = JSONObject(intent.getStringExtra(OBJECT_PAYMENT))
        apiID = extraObjetoPagamento.optInt(OBJECT_PAYMENT_KEY_API_ID)
        userPrefs = UserPrefs(applicationContext)
        // Runs before the order is fetched, so ValorTotal in objPagamento is taken from the
        // orderModel created at construction.
        createObjectPagamento()
        setupMaskCPF(findViewById(R.id.inputCPF))
        setupMaskTelefone(findViewById(R.id.inputPhone))
        // Index 0 of each spinner list is the hint entry, so month "01" sits at index 1 and "12"
        // at index 12; loadDadosCartao finds stored values by these strings.
        spinnerMonthStrings.add(getString(R.string.hint_select))
        for (i in 1..12) {
            spinnerMonthStrings.add(i.toString().padStart(2, '0'))
        }
        spinnerYearStrings.add(getString(R.string.hint_select))
        // From the current year Y through Y+20: 21 years plus the hint, so index 1 is Y and index
        // 21 is Y+20.
        for (i in (Calendar.getInstance().get(Calendar.YEAR))..(Calendar.getInstance().get(Calendar.YEAR) + 20)) {
            spinnerYearStrings.add(i.toString())
        }

        // The date picker opens thirty years before today until a birth date is picked or loaded.
        val birthDate = Calendar.getInstance()
        birthDate.add(Calendar.YEAR, -30)
        setBirthDateOnClickListener(birthDate)


        // Matching is case-insensitive; any other code leaves every field visible.
        when (extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO).toLowerCase()) {
            "cartaocredito", "credit_card" -> {
                // A card payment is finished through the finish-payment button, so the boleto
                // button is hidden.
                findViewById<FrameLayout>(R.id.btnGerarBoleto).visibility = View.GONE
                initCreditCardMonth()
                initCreditCardYear()
                orderParcelamentoDialog = SelectParcelamentoDialogFragment(
                    applicationContext,
                    object : SelectParcelamentoAdapter.OnClickItem {
                        override fun onClick(model: JSONObject) {
                            // Id becomes NumeroParcelas in objPagamento, and Texto is split into
                            // the two instalment labels.
                            selectNumeroParcelas(model.getString("Id"), model.getString("Texto"))
                            // The sheet marks the chosen instalment when it opens again.
                            orderParcelamentoDialog.setObjectParcelamentoIdSelected(model.getString("Id"))
                            orderParcelamentoDialog.dismiss()
                        }
                    }
                )
                // Reopens the instalment sheet, whose options alterarBandeira supplies.
                findViewById<LinearLayout>(R.id.layoutSelectParcelamento).setOnClickListener {
                    orderParcelamentoDialog.show(this.supportFragmentManager, orderParcelamentoDialog.tag)
                }
            }
            "boleto" -> {
                // A boleto needs no card data, instalments or save option, and it is finished
                // through the boleto button.
                findViewById<LinearLayout>(R.id.layoutCreditCardNumber).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutInfoPaymentBrasil).visibility = View.GONE

                findViewById<FrameLayout>(R.id.btnFinalizarPagamento).visibility = View.GONE
            }
        }

        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        addressViewModel =
            ViewModelProviders.of(this, AddressViewModelFactory(application)).get(AddressViewModel::class.java)
        // Hidden until loading turns false; the loading observer shows them but never hides them
        // again.
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.GONE

        findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).alpha = 0.4f

        // Set before observing, so the first callback shows the spinner and mask at once.
        orderViewModel.loading.value = true

        orderViewModel.loading.observe(this, Observer { value ->
            if (!value) {
                findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutButtons).visibility = View.VISIBLE
            }
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (value) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (value) View.VISIBLE else View.GONE
        })

        orderViewModel.alertMessage.observe(this, Observer { value ->
            showMessage(value)
        })
        // One-shot: the observer removes itself on its first value, so later emissions do not
        // restart the address sync.
        observerGetByApiID = orderViewModel.getByApiID(apiID)
        observerGetByApiID?.observe(
            this, Observer<OrderModel> { value ->
                observerGetByApiID?.removeObservers(this)
                orderModel = value as OrderModel
                findViewById<TextView>(R.id.textValorTotal).text =
                    getString(
                        R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price))
                            .format(orderModel.valorTotal)
                    )
                findViewById<TextView>(R.id.textOrderNumber).text = getString(
                    R.string.label_order_item_number,
                    orderModel.numeroPedido.toString()
                )

                // Next step of the load chain; AddressSyncObserver receives this activity.
                addressViewModel.sync(true, false, false).observe(this, AddressSyncObserver(this))
            }
        )

        findViewById<RecyclerView>(R.id.listAddresses).adapter = addressAdapter
        findViewById<RecyclerView>(R.id.listAddresses).layoutManager = GridLayoutManager(applicationContext, 1)
        findViewById<RecyclerView>(R.id.listAddresses).setHasFixedSize(true)
        // Tapping the shown address or the empty placeholder both open the address picker.
        addressAdapter.setOnClickItem(object : AddressAdapter.OnClickItem {
            override fun onClick(model: AddressModel) {
                openModalSelectAddress()
            }
        })
        findViewById<LinearLayout>(R.id.layoutNoAddress).setOnClickListener {
            openModalSelectAddress()
        }
    }

    /**
     * Fills the card form from stored card data, and in demo builds creates sample data first. The
     * brand lookup, spinners and address lookup need the FormaPagamento arrays, the spinner lists
     * and arrayListAddress, so this belongs after the addresses have loaded.
     */
    fun loadDadosCartao() {
        //carregar dados do cartão (passar o cartão para o Obj Payment)
        var dadosPagamentoCartaoCredito: JSONObject? = userPrefs.dadosPagamentoCartaoCredito

        // Because of the safe call, the test is true when no stored object exists. The demo record
        // then uses the first loaded address, which throws if the list is empty. It also uses the
        // month and year at list indexes 1 and 2.
        if (BuildConfig.EnableDemonstracao && dadosPagamentoCartaoCredito?.optString("NumeroCartao") == null) {
            dadosPagamentoCartaoCredito = JSONObject()
            dadosPagamentoCartaoCredito.put("EnderecoCobrancaId", arrayListAddress.first().apiid)
            dadosPagamentoCartaoCredito.put("CodigoBandeira", "500")
            dadosPagamentoCartaoCredito.put("TipoCartao", "Visa")
            dadosPagamentoCartaoCredito.put("NumeroCartao", "4539374732946307")
            dadosPagamentoCartaoCredito.put("CodigoSeguranca", "123")
            dadosPagamentoCartaoCredito.put("NomeNoCartao", userPrefs.name)
            dadosPagamentoCartaoCredito.put("DataExpiracao_Mes", spinnerMonthStrings[1])
            dadosPagamentoCartaoCredito.put("DataExpiracao_Ano", spinnerYearStrings[2])
            dadosPagamentoCartaoCredito.put(
                "DataNascimentoTitularCartao",
                DateUtil.formatDate(
                    DateUtil.stringToCalendar(userPrefs.birthday, DateUtil.Format.DATE_US.string),
                    DateUtil.Format.DATE_BR.string
                )
            )
            dadosPagamentoCartaoCredito.put("CPFTitularCartao", userPrefs.cpf)
            dadosPagamentoCartaoCredito.put("TelefoneTitularCartao", userPrefs.phone)
            // Stored at once, so later calls find it and do not rebuild it.
            userPrefs.dadosPagamentoCartaoCredito = dadosPagamentoCartaoCredito
        }

        if (dadosPagamentoCartaoCredito?.optString("NumeroCartao") != null) {
            findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked = true
            // The Pagseguro subclass skips brand matching. Mobypay first calls its addParcelaKey
            // on FormaPagamento and reads brands from Cartoes, while the others read Bandeiras.
            if (this::class.java.simpleName != OrderPaymentOnlinePagseguroActivity::class.java.simpleName) {
                val bandeiras: JSONArray
                if (this::class.java.simpleName == OrderPaymentOnlineMobypayActivity::class.java.simpleName) {
                    (this as OrderPaymentOnlineMobypayActivity).addParcelaKey(
                        extraObjetoPagamento.getJSONObject(
                            OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO
                        )
                    )
                    bandeiras = extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO).getJSONArray("Cartoes")
                } else {
                    bandeiras = extraObjetoPagamento.getJSONObject(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO).getJSONArray("Bandeiras")
                }
                // Defaults to the first brand, which throws if the array is empty; the loop then
                // keeps the last brand whose Codigo equals the stored CodigoBandeira.
                var objectBandeira: JSONObject = bandeiras.getJSONObject(0)

                for (i in 0 until bandeiras.length()) {
                    if (bandeiras.getJSONObject(i).optString("Codigo") == dadosPagamentoCartaoCredito.getString("CodigoBandeira")) {
                        objectBandeira = bandeiras.getJSONObject(i)
                    }
                }
                // Also resets the instalment choice, since alterarBandeira ends by calling
                // selectNumeroParcelas().
                alterarBandeira(objectBandeira)
            }
            findViewById<TextInputEditText>(R.id.inputCreditCardNumber).setText(dadosPagamentoCartaoCredito.optString("NumeroCartao"))
            findViewById<TextInputEditText>(R.id.inputCreditCardName).setText(dadosPagamentoCartaoCredito.optString("NomeNoCartao"))
            findViewById<TextInputEditText>(R.id.inputCreditCardCV).setText(dadosPagamentoCartaoCredito.optString("CodigoSeguranca"))
            // A missing or unknown value gives -1, which is coerced to 0, the hint entry; for
            // example, a stored month of "03" selects index 3.
            findViewById<Spinner>(R.id.spinnerCreditCardMonth).setSelection(
                spinnerMonthStrings.indexOfLast {
                    it == dadosPagamentoCartaoCredito.optString("DataExpiracao_Mes")
                }.coerceAtLeast(0)
            )
            findViewById<Spinner>(R.id.spinnerCreditCardYear).setSelection(
                spinnerYearStrings.indexOfLast {
                    it == dadosPagamentoCartaoCredito.optString("DataExpiracao_Ano")
                }.coerceAtLeast(0)
            )
            findViewById<TextInputEditText>(R.id.inputCPF).setText(dadosPagamentoCartaoCredito.optString("CPFTitularCartao"))
            findViewById<TextInputEditText>(R.id.inputPhone).setText(dadosPagamentoCartaoCredito.optString("TelefoneTitularCartao"))
            dadosPagamentoCartaoCredito.optString("DataNascimentoTitularCartao")?.let { _date ->
                try {
                    val calendar = Calendar.getInstance()

                    // Expects fixed positions of the form dd?MM?yyyy: "05/11/1990" gives day 5,
                    // month index 10 and year 1990. A shorter or non-numeric string throws, and
                    // the error is only logged, leaving the birth date field as it was.
                    calendar[Calendar.DAY_OF_MONTH] = _date.substring(0, 2).toInt()
                    calendar[Calendar.MONTH] = _date.substring(3, 5).toInt() - 1
                    calendar[Calendar.YEAR] = _date.substring(6, 10).toInt()
                    // Rebinding with the parsed calendar makes the picker open on the stored date.
                    setBirthDateOnClickListener(calendar)
                    findViewById<TextInputEditText>(R.id.inputBirthDate).setText(
                        dadosPagamentoCartaoCredito.optString(
                            "DataNascimentoTitularCartao"
                        )
                    )
                } catch (ex: Exception) {
                    Log.d("birthDate", ex.message.toString())
                }
            }
            // optInt gives 0 for a missing id; if no address matches, selectAddress shows the
            // empty placeholder.
            selectAddressByApiId(dadosPagamentoCartaoCredito.optInt("EnderecoCobrancaId"))
        } else {
            // The literal -1 resolves to the Int overload, which treats it as not found and sets
            // EnderecoCobrancaId to null.
            selectAddress(-1)
            findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked = false
        }
    }

    /**
     * When the save box is ticked, stores the card form in userPrefs under the keys
     * loadDadosCartao reads; otherwise it stores null. Brand and address come from objPagamento,
     * where get() throws JSONException if a key is absent. The record has no CodigoSeguranca
     * entry.
     */
    fun salvarDadosCartao() {
        var dadosCartao: JSONObject? = null
        if (findViewById<CheckBox>(R.id.checkboxSavePayment).isChecked) {
            dadosCartao = JSONObject()
            dadosCartao.put("EnderecoCobrancaId", objPagamento.get("EnderecoCobrancaId"))
            dadosCartao.put("CodigoBandeira", objPagamento.get("CodigoBandeira"))
            dadosCartao.put("TipoCartao", objPagamento.get("TipoCartao"))

            dadosCartao.put("NumeroCartao", findViewById<TextInputEditText>(R.id.inputCreditCardNumber).text.toString())
            dadosCartao.put("NomeNoCartao", findViewById<TextInputEditText>(R.id.inputCreditCardName).text.toString())

            // Stores the spinner text, so the hint text is stored if nothing was picked.
            dadosCartao.put("DataExpiracao_Mes", findViewById<Spinner>(R.id.spinnerCreditCardMonth).selectedItem.toString())
            dadosCartao.put("DataExpiracao_Ano", findViewById<Spinner>(R.id.spinnerCreditCardYear).selectedItem.toString())

            dadosCartao.put("DataNascimentoTitularCartao", findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString())
            dadosCartao.put("CPFTitularCartao", findViewById<TextInputEditText>(R.id.inputCPF).text.toString())
            dadosCartao.put("TelefoneTitularCartao", findViewById<TextInputEditText>(R.id.inputPhone).text.toString())
        }
        userPrefs.dadosPagamentoCartaoCredito = dadosCartao
    }

    /**
     * Returns a new LiveData that turns true once the address list has emitted and
     * arrayListAddress has been rebuilt from it. Only AddressModel items are kept, in list order.
     * The observer removes itself after the first value, and a null list throws at the !! cast.
     */
    fun loadListAddress(): MutableLiveData<Boolean> {
        val loadInitalComplete = MutableLiveData<Boolean>()
        observerGetAddress = addressViewModel.list
        if (observerGetAddress != null) {
            observerGetAddress?.observe(this, Observer { list ->

                observerGetAddress?.removeObservers(this)
                // Rebuilt from scratch, so a reload drops addresses that no longer exist.
                arrayListAddress = arrayListOf()
                if ((list as List<IModel>?)!!.isNotEmpty()) {
                    for (item in list as List<IModel>) {
                        if (item is AddressModel) {
                            arrayListAddress.add(item)
                        }
                    }
                }
                loadInitalComplete.value = true
            })
        }
        return loadInitalComplete
    }

    /**
     * Treats the action bar's up arrow as back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns a local id as a Long, with -1 meaning none. The list is reloaded
            // before selecting, so a newly added address can be found.
            val addressID = data.getLongExtra("EXTRA_MODAL_SELECTED_ID", -1);
            if (addressID != -1L)
                loadListAddress().observe(this, Observer { success: Boolean ->
                    selectAddress(addressID)
                })
        }
    }

    /**
     * Opens the address picker with the current billing address preselected when one is set; the
     * result comes back in onActivityResult under CODE_REQUEST_ADDRESS.
     */
    fun openModalSelectAddress() {
        val intent: Intent = Intent(applicationContext, AddressActivity::class.java)
        intent.putExtra("EXTRA_MODAL_SELECT", true)

        val addressOpt = objPagamento.opt("EnderecoCobrancaId")
        if (addressOpt != null && addressOpt != JSONObject.NULL) {
            // The stored value is the address apiid that selectAddress put there.
            intent.putExtra("EXTRA_MODAL_SELECTED_ID", addressOpt as Int)
        }
        startActivityForResult(intent, CODE_REQUEST_ADDRESS)
    }

    /**
     * Matches on apiid, which stored card data uses; the Long overload matches the local id the
     * picker returns. Both pass on the last matching index, or -1 when nothing matches.
     */
    fun selectAddressByApiId(apiID: Int) {

        selectAddress(arrayListAddress.indexOfLast {
            it.apiid == apiID
        })
    }

    fun selectAddress(addressID: Long) {
        selectAddress(arrayListAddress.indexOfLast {
            it.id == addressID
        })
    }

    /**
     * An index of -1 or one out of range ends in the catch, which shows the placeholder and sets
     * EnderecoCobrancaId to JSONObject.NULL. A valid index shows only that address and stores its
     * apiid.
     */
    fun selectAddress(addressIndex: Int) {
        try {
            if (addressIndex == -1 || arrayListAddress[addressIndex] == null) {
                throw Exception("selectAddress endereço nao encontrado")
            }
            findViewById<RecyclerView>(R.id.listAddresses).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutNoAddress).visibility = View.GONE
            addressAdapter.swap(arrayListOf(arrayListAddress[addressIndex]))
            objPagamento.put("EnderecoCobrancaId", arrayListAddress[addressIndex].apiid)
        } catch (ex: Exception) {
            findViewById<RecyclerView>(R.id.listAddresses).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutNoAddress).visibility = View.VISIBLE
            objPagamento.put("EnderecoCobrancaId", JSONObject.NULL)
        }
    }

    /**
     * Applies a brand entry from the FormaPagamento arrays. Its Bandeira name picks the icon and
     * label and becomes TipoCartao, Codigo becomes CodigoBandeira, and the Parcela array feeds the
     * instalment sheet. Passing null for either flag counts as false. It ends by clearing the
     * instalment choice, since the old options belong to the previous brand.
     */
    fun alterarBandeira(objectBandeira: JSONObject, alterarImagem: Boolean? = true, exibirNomeCartao: Boolean? = true) {
        if (alterarImagem == true) {
            findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(objectBandeira.getString("Bandeira")))
        }
        if (exibirNomeCartao == true) {
            findViewById<TextView>(R.id.labelBandeiraName).text = objectBandeira.getString("Bandeira")
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.VISIBLE
        }
        objPagamento.put("TipoCartao", objectBandeira.getString("Bandeira"))
        objPagamento.put("CodigoBandeira", objectBandeira.getString("Codigo"))
        orderParcelamentoDialog.setObjectParcelamento(objectBandeira.getJSONArray("Parcela"))
        selectNumeroParcelas()
    }

    /**
     * Null sets NumeroParcelas to JSONObject.NULL and shows the unselected row. The text is split
     * on " . " into the per-instalment value and the total, so "A . B" gives labels "A" and "B".
     * Text without the separator throws at index 1, and both labels are then blanked.
     */
    fun selectNumeroParcelas(numeroParcelas: String? = null, textoParcela: String? = null) {
        objPagamento.put("NumeroParcelas", numeroParcelas ?: JSONObject.NULL)
        if (numeroParcelas == null) {
            findViewById<TextView>(R.id.layoutParcelamentoUnselected).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutParcelamentoSelected).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.layoutParcelamentoUnselected).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutParcelamentoSelected).visibility = View.VISIBLE
            if (textoParcela != null) {
                try {
                val val2 = textoParcela.split(" . ");
                findViewById<TextView>(R.id.labelValorParcela).text = val2[0].trim().toString();
                findViewById<TextView>(R.id.labelValorTotal).text = val2[1].trim().toString();
                } catch (ex : Exception) {
                    findViewById<TextView>(R.id.labelValorParcela).text = "";
                    findViewById<TextView>(R.id.labelValorTotal).text = "";
                }
            }
        }
    }

    /**
     * Property initializers run during construction, so both lists exist before onCreate fills
     * them, even though they are declared later.
     */
    var spinnerMonthStrings = ArrayList<String>()
    var spinnerYearStrings = ArrayList<String>()
    /**
     * The adapter shows spinnerMonthStrings, which onCreate fills before calling this.
     */
    protected fun initCreditCardMonth(initialPosition: Int? = null) {
        // Initializing an ArrayAdapter
        val spinnerArrayAdapter =
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                spinnerMonthStrings
            )

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        findViewById<Spinner>(R.id.spinnerCreditCardMonth).adapter = spinnerArrayAdapter
    }

    /**
     * The adapter shows spinnerYearStrings, which onCreate fills before calling this.
     */
    protected fun initCreditCardYear(initialPosition: Int? = null) {
        // Initializing an ArrayAdapter

        val spinnerArrayAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            spinnerYearStrings
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerCreditCardYear).adapter = spinnerArrayAdapter
    }


    /**
     * The Calendar is captured and changed by each picked date, so the picker reopens on the last
     * choice. Each call replaces the field's click listener, and the picked date is written back
     * as DATE_BR text.
     */
    protected fun setBirthDateOnClickListener(birthDate: Calendar) {
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                birthDate[Calendar.DAY_OF_MONTH] = dayOfMonth
                birthDate[Calendar.MONTH] = monthOfYear
                birthDate[Calendar.YEAR] = year
                findViewById<TextInputEditText>(R.id.inputBirthDate).setText(DateUtil.formatDate(birthDate, DateUtil.Format.DATE_BR.string))
            }
        findViewById<TextInputEditText>(R.id.inputBirthDate).setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                dateSetListener,
                birthDate[Calendar.YEAR],
                birthDate[Calendar.MONTH],
                birthDate[Calendar.DAY_OF_MONTH]
            )
            // Stops future dates from being picked.
            datePickerDialog.datePicker.maxDate = Date().time
            datePickerDialog.show()
        }
    }

    /**
     * Builds objPagamento with each key the chosen method needs set to JSONObject.NULL, so later
     * put calls only overwrite and get calls find every key. Pagseguro adds holder and token keys,
     * and Mobypay adds a fingerprint key. A boleto gets a fixed FormaDePagamento object instead.
     */
    fun createObjectPagamento() {
        objPagamento.put("PedidoId", apiID)

        objPagamento.put("EnderecoCobrancaId", JSONObject.NULL)
        when (extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO).toLowerCase()) {
            "cartaocredito", "credit_card" -> {
                objPagamento.put("CodigoBandeira", JSONObject.NULL)
                objPagamento.put("TipoCartao", JSONObject.NULL)
                objPagamento.put("NumeroCartao", JSONObject.NULL)
                objPagamento.put("CodigoSeguranca", JSONObject.NULL)
                objPagamento.put("NomeNoCartao", JSONObject.NULL)
                objPagamento.put("DataExpiracao", JSONObject.NULL)
                objPagamento.put("ValorTotal", orderModel.valorTotal)
                objPagamento.put("NumeroParcelas", JSONObject.NULL)
                if (this::class.java.simpleName == OrderPaymentOnlinePagseguroActivity::class.java.simpleName) {
                    objPagamento.put("PagSeguroSenderHash", JSONObject.NULL)
                    objPagamento.put("PagSeguroCreditCardToken", JSONObject.NULL)
                    objPagamento.put("DataNascimentoTitularCartao", JSONObject.NULL)
                    objPagamento.put("CPFTitularCartao", JSONObject.NULL)
                    objPagamento.put("DDDTitularCartao", JSONObject.NULL)
                    objPagamento.put("TelefoneTitularCartao", JSONObject.NULL)
                } else if (this::class.java.simpleName == OrderPaymentOnlineMobypayActivity::class.java.simpleName) {
                    objPagamento.put("fingerprintID", JSONObject.NULL)
                }
            }
            "boleto" -> {
                var formaDePagamento = JSONObject()
                formaDePagamento.put("Codigo", 3)
                formaDePagamento.put("Forma", "Boleto")
                formaDePagamento.put("Bandeira", "")
                formaDePagamento.put("TrocoPara", 0)
                formaDePagamento.put("QuantidadeCheque", 0)
                objPagamento.put("FormaDePagamento", formaDePagamento)
            }
        }
        // Prints the whole request object to standard output.
        println("Objeto Pagamento criado: " + objPagamento)
    }

    /**
     * Validates objPagamento through the view model, where a null or empty message means valid. If
     * valid, it sends the request and BoletoObserver handles the result. Otherwise it clears
     * loading and shows the message through the alertMessage observer.
     */
    fun gerarBoleto() {
        val message = orderViewModel.validatePaymentBoleto(objPagamento)
        if (message == null || message.isEmpty()) {
            orderViewModel.loading.value = true
            orderViewModel.setFormaPagamento(objPagamento)
                .observe(this, BoletoObserver(this))
        } else {
            orderViewModel.loading.value = false
            orderViewModel.alertMessage.value = message
        }
    }

    /**
     * A boleto goes to the billet screen with the local order id. Any other code stores the card
     * form through salvarDadosCartao and opens the success screen. In every case the caller gets
     * RESULT_CODE_PAYMENT_SUCCESSFUL and this screen closes.
     */
    fun pagamentoFinalizado() {
        when (extraObjetoPagamento.getString(OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO).toLowerCase()) {
            "boleto" -> {
                val intent: Intent = Intent(this, OrderBilletSendSuccessfulActivity::class.java)
                intent.putExtra("EXTRA_ID", orderModel.id)
                startActivity(intent)
            }
            else -> {
                salvarDadosCartao()
                // Ir para tela de sucesso
                val intent: Intent = Intent(this, OrderPaymentOnlineSuccessfulActivity::class.java)
                startActivity(intent)
            }
        }
        setResult(RESULT_CODE_PAYMENT_SUCCESSFUL)
        finish()
    }

    companion object {
        /**
         * Maps a brand name to its icon, case-insensitively, accepting several spellings of the
         * same brand; unknown names get the default icon.
         */
        fun getIconBandeiraCreditCard(bandeira: String): Int {
            return when (bandeira.toLowerCase()) {
                "mastercard" -> R.drawable.ic_bandeira_mastercard
                "master" -> R.drawable.ic_bandeira_mastercard
                "visa" -> R.drawable.ic_bandeira_visa
                "elo" -> R.drawable.ic_bandeira_elo
                "amex" -> R.drawable.ic_bandeira_americanexpress
                "american_express" -> R.drawable.ic_bandeira_americanexpress
                "americanexpress" -> R.drawable.ic_bandeira_americanexpress
                "hipercard" -> R.drawable.ic_bandeira_hipercard
                "discover" -> R.drawable.ic_bandeira_discover
                "dinners_club" -> R.drawable.ic_bandeira_dinersclub
                "dinnersclub" -> R.drawable.ic_bandeira_dinersclub
                "diners" -> R.drawable.ic_bandeira_dinersclub
                "dinners" -> R.drawable.ic_bandeira_dinersclub
                "jcb" -> R.drawable.ic_bandeira_jcb
                else -> R.drawable.ic_bandeira_default
            }
        }

        /**
         * Request code for the address picker, checked in onActivityResult.
         */
        const val CODE_REQUEST_ADDRESS = 1
        /**
         * Result code returned to the activity that started this screen.
         */
        const val RESULT_CODE_PAYMENT_SUCCESSFUL = 200
        /**
         * Intent extra key for the payment JSON; the keys below name fields inside that JSON.
         */
        const val OBJECT_PAYMENT = "OBJECT_PAYMENT"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO_CODIGO = "FormaPagamentoCodigo"
        const val OBJECT_PAYMENT_KEY_API_ID = "ApiID"
        const val OBJECT_PAYMENT_KEY_FORMA_PAGAMENTO = "FormaPagamento"
    }
}
