/*
 * Runs card payments through the PagSeguro JavaScript library, loaded into a WebView that sees
 * this activity as the bridge object "android". When the parent signals its initial load, intent
 * extras supply the session, the installment cap and the URLs. The page is then built and polled
 * until the library exists, and after that the session is set. Typing six or more card digits
 * starts a brand lookup whose result asks the page for installments; onGetInstallments fills the
 * installment list, brand image and CVV length and shows the card fields. Paying collects the
 * form, validates it, gets a sender hash from the page and requests a card token.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.getJSONByDotString
import br.com.dorlato.mobypharma.core.utils.getStringByDotString
import br.com.dorlato.mobypharma.core.utils.round

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONObject

class OrderPaymentOnlinePagseguroActivity : OrderPaymentOnlineActivity() {

    /**
     * Makes sure loadDadosCartao runs at most once, even if setSessionId reaches its success
     * branch again.
     */
    private var loadDadosCartaoExecuted: Boolean = false
    /**
     * Assigned only inside the loadInitalComplete observer; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagSeguroSessionID: String
    /**
     * Payment-method options from the intent, searched by the upper-cased brand name for the brand
     * code, display name and image path.
     */
    private lateinit var pagSeguroFormasPagamento: JSONObject
    private val stringUtil by lazy { StringUtil(application) }
    /**
     * Latest brand-lookup result; it is null when the lookup returned null.
     */
    private  var objBin: JSONObject? = JSONObject()
    /**
     * True marks the typed card number as invalid. Its observer in onCreate shows the error label
     * and resets the card fields.
     */
    private var observerCreditCardInvalid = MutableLiveData<Boolean>()
    private var pagSeguroProduction = true
    /**
     * Caps how many installment rows are kept. It is also sent to the page as
     * maxInstallmentNoInterest.
     */
    private var pagSeguroMaxParcelas = 1
    private var pagSeguroUrlService = ""
    private var pagSeguroUrlJavascript = ""
    /**
     * Allows only one brand lookup per entry of the six-digit prefix. It is re-armed when the
     * number drops below six digits.
     */
    private var buscarBandeiraEnabled = true
    /**
     * Object handed to alterarBandeira, with keys Bandeira, Codigo and Parcela. Parcela is filled
     * by onGetInstallments.
     */
    private var _auxObjectBandeira = JSONObject()
    /**
     * Brand name from the lookup. Later it is upper-cased to key the options and lower-cased to
     * key the installments response.
     */
    private var _auxBandeiraName = ""
    private var _auxResultGetBandeiraCartaoPagseguro: JSONObject? = JSONObject()
    /**
     * Polling counter for setSessionId, starting at 1. With a limit of 60 and a 500 ms interval,
     * 60 checks and 60 delays (about 30 s) pass before the error dialog.
     */
    private var PagseguroSetSessionIdTentativaAtual = 1
    private val PagseguroSetSessionIdTentativaLimite = 60
    private var PagseguroSetSessionIdIntervalo: Long = 500

    companion object {
        /**
         * Intent extra keys read in the loadInitalComplete observer. The payment-method options
         * and URLs are expected as strings.
         */
        const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        const val EXTRA_MAXIMO_PARCELAS = "EXTRA_MAXIMO_PARCELAS"
        const val EXTRA_PAGSEGURO_PRODUCTION = "EXTRA_PAGSEGURO_PRODUCTION"
        const val EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS = "EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS"
        const val EXTRA_PAGSEGURO_URL_SERVICE = "EXTRA_PAGSEGURO_URL_SERVICE"
        const val EXTRA_PAGSEGURO_URL_JAVASCRIPT = "EXTRA_PAGSEGURO_URL_JAVASCRIPT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All setup waits for the parent's initial-load signal, because extraObjetoPagamento,
        // orderModel and the intent-derived values are used from here on.
        loadInitalComplete.observe(this, object: Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                pagSeguroSessionID = intent.getStringExtra(
                    EXTRA_SESSION_ID
                )
                pagSeguroMaxParcelas = intent.getIntExtra(
                    EXTRA_MAXIMO_PARCELAS, 1
                )
                pagSeguroProduction = intent.getBooleanExtra(
                    EXTRA_PAGSEGURO_PRODUCTION, true
                )
                // The options extra is parsed as a JSON object string. Bad JSON throws
                // JSONException here.
                pagSeguroFormasPagamento = JSONObject(intent.getStringExtra(EXTRA_PAGSEGURO_FORMAS_PAGAMENTO_OPTIONS))
                pagSeguroUrlService = intent.getStringExtra(EXTRA_PAGSEGURO_URL_SERVICE)
                pagSeguroUrlJavascript = intent.getStringExtra(EXTRA_PAGSEGURO_URL_JAVASCRIPT)

                // Needs pagSeguroUrlJavascript and the max installment count assigned above,
                // because both are written into the page HTML.
                loadScriptPagseguro()

                findViewById<TextView>(R.id.btnAlterarBandeira).visibility = View.GONE

                // For the credit-card codes, the card, address, installment and save sections stay
                // hidden until a brand is found. The holder CPF, phone and birth date inputs are
                // shown at once.
                when(extraObjetoPagamento.getString("FormaPagamentoCodigo").toLowerCase()) {
                    "cartaocredito", "credit_card" -> {
                        findViewById<LinearLayout>(R.id.layoutSelectParcelamento).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layoutAddress).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = View.GONE
                        findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = View.GONE

                        //lazy load loadDadosCartao

                        findViewById<TextInputLayout>(R.id.inputLayoutCPF).visibility = View.VISIBLE
                        findViewById<TextInputLayout>(R.id.inputLayoutPhone).visibility = View.VISIBLE
                        findViewById<TextInputLayout>(R.id.inputLayoutBirthDate).visibility = View.VISIBLE
                    }
                }

                findViewById<TextInputEditText>(R.id.inputCreditCardNumber).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(state: Editable?) {
                        if (state != null && state.isNotEmpty()) {
                            // Formatting characters are dropped before counting digits, so "4111
                            // 11" gives "411111" and starts the lookup.
                            var _auxNumeroCartao = StringUtil().onlyNumbers(state.toString())
                            if(_auxNumeroCartao.length >= 6) {
                                // Typing more digits after the sixth does not start a new lookup.
                                // Going back to five digits re-enables it.
                                if(buscarBandeiraEnabled) {
                                    buscarBandeiraEnabled = false
                                    orderViewModel.getBandeiraCartaoPagseguro(pagSeguroSessionID, _auxNumeroCartao)
                                        .observe(this@OrderPaymentOnlinePagseguroActivity, object: Observer<JSONObject>{
                                            override fun onChanged(result: JSONObject?) {
                                                try {
                                                    _auxResultGetBandeiraCartaoPagseguro = result
                                                    // The lookup result also feeds the card
                                                    // validation and the card token's brand.
                                                    objBin = result
                                                    if (_auxResultGetBandeiraCartaoPagseguro != null) {
                                                        val bandeiraName = _auxResultGetBandeiraCartaoPagseguro!!.getStringByDotString("bin.brand.name")
                                                        if(bandeiraName != null) {
                                                            _auxBandeiraName = bandeiraName
                                                            // A brand missing from the options gives a null
                                                            // Codigo, not an error.
                                                            val parcelas = getJSONByDotString(pagSeguroFormasPagamento, "paymentMethods.CREDIT_CARD.options.${_auxBandeiraName.toUpperCase()}")
                                                            var _auxBandeiraCode: Int? = null
                                                            if(parcelas != null) {
                                                                _auxBandeiraCode = parcelas.getInt("code")
                                                            }

                                                            _auxObjectBandeira = JSONObject()
                                                            _auxObjectBandeira.put("Bandeira", _auxBandeiraName)
                                                            _auxObjectBandeira.put("Codigo", _auxBandeiraCode)
                                                            _auxObjectBandeira.put("Parcela", JSONArray())

                                                            findViewById<ProgressBar>(R.id.loadingInstallments).visibility = View.VISIBLE
                                                            // The brand is passed as a quoted JavaScript string
                                                            // literal. The result comes back asynchronously
                                                            // through onGetInstallments, not through this
                                                            // callback.
                                                            findViewById<WebView>(R.id.webView).evaluateJavascript("PagSeguroGetInstallments(${JSONObject.quote(_auxBandeiraName)})", ValueCallback<String> { })
                                                        } else {
                                                            throw Exception("bin.brand is null")
                                                        }
                                                    } else {
                                                        throw Exception("bin.brand is null")
                                                    }
                                                } catch (e: Exception) {
                                                    // Any failure in the lookup handling, including a
                                                    // missing brand name, marks the number invalid.
                                                    observerCreditCardInvalid.value = true
                                                }
                                            }
                                        })
                                }
                            } else if (_auxNumeroCartao.length < 6) {
                                // Dropping below six digits clears the invalid flag and hides the
                                // card sections, ready for a new lookup.
                                buscarBandeiraEnabled = true
                                observerCreditCardInvalid.value = false
                                toggleFields(false)
                            }
                        } else {
                            observerCreditCardInvalid.value = false
                            toggleFields(false)
                        }
                    }

                    override fun beforeTextChanged(state: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(state: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                findViewById<FrameLayout>(R.id.btnGerarBoleto).setOnClickListener(GerarBoletoListener(this@OrderPaymentOnlinePagseguroActivity))

                findViewById<FrameLayout>(R.id.btnFinalizarPagamento).setOnClickListener(View.OnClickListener {
                    if ((findViewById<TextInputEditText>(R.id.inputCreditCardNumber)).text.isNullOrEmpty()) {
                        orderViewModel.alertMessage.value = getString(R.string.error_require_field, getString(R.string.hint_credit_card_number))
                    } else {
                        // Here the raw text length is checked, formatting included. The digit-only
                        // check is done earlier, in the text watcher.
                        if (((findViewById<TextInputEditText>(R.id.inputCreditCardNumber)).text.toString().length < 6) || (observerCreditCardInvalid.value == true)) {
                            orderViewModel.alertMessage.value = getString(R.string.error_credit_card_invalid)
                        } else {
                            objPagamento.put("NumeroCartao", (findViewById<TextInputEditText>(R.id.inputCreditCardNumber)).text.toString())
                            objPagamento.put("CodigoSeguranca", (findViewById<TextInputEditText>(R.id.inputCreditCardCV)).text.toString())
                            objPagamento.put("NomeNoCartao", (findViewById<TextInputEditText>(R.id.inputCreditCardName)).text.toString())
                            objPagamento.put("DataExpiracao", "${(findViewById<Spinner>(R.id.spinnerCreditCardMonth)).selectedItem}/${(findViewById<Spinner>(R.id.spinnerCreditCardYear)).selectedItem}")
                            // CPF and phone keep digits only. The phone is split into area code
                            // and number after validation.
                            objPagamento.put("CPFTitularCartao", stringUtil.onlyNumbers((findViewById<TextInputEditText>(R.id.inputCPF)).text.toString()))
                            objPagamento.put("TelefoneTitularCartao", stringUtil.onlyNumbers((findViewById<TextInputEditText>(R.id.inputPhone)).text.toString()))
                            objPagamento.put("DataNascimentoTitularCartao", (findViewById<TextInputEditText>(R.id.inputBirthDate)).text.toString())

                            objPagamento.put("ValorTotal", orderModel.valorTotal!!.toString())

                            // validatePaymentCreditCard receives the lookup result along with the
                            // form. A null or empty message counts as passing.
                            val alertMessageValidate = orderViewModel.validatePaymentCreditCard(objPagamento, this@OrderPaymentOnlinePagseguroActivity::class.java.simpleName, objBin)
                            if(alertMessageValidate.isNullOrEmpty()) {

                                // The first two digits become the area code. For example,
                                // "11987654321" gives DDD "11" and phone "987654321".
                                var DDD = objPagamento.getString("TelefoneTitularCartao").substring(0, 2)
                                var phone = objPagamento.getString("TelefoneTitularCartao").substring(2, objPagamento.getString("TelefoneTitularCartao").length)

                                objPagamento.put("DDDTitularCartao", DDD)
                                objPagamento.put("TelefoneTitularCartao", phone)

                                orderViewModel.loading.value = true
                                // evaluateJavascript returns the hash as a JSON value, so it
                                // arrives wrapped in quotes. The quotes are stripped before
                                // storing it.
                                findViewById<WebView>(R.id.webView).evaluateJavascript(
                                    "PagSeguroDirectPayment.getSenderHash()",
                                    object: ValueCallback<String> {
                                        override fun onReceiveValue(senderHash: String?) {
                                            objPagamento.put("PagSeguroSenderHash", senderHash?.replace("\"", ""))
                                            // The brand is read again from objBin, and an empty
                                            // string is used when the brand is missing. The token
                                            // result is handled by CardTokenObserver.
                                            orderViewModel
                                                .createCardTokenPagseguro(
                                                    pagSeguroSessionID,
                                                    orderModel.valorTotal!!,
                                                    (findViewById<TextInputEditText>(R.id.inputCreditCardNumber)).text.toString(),
                                                    (objBin?.getStringByDotString("bin.brand.name") ?: ""),
                                                    (findViewById<Spinner>(R.id.spinnerCreditCardMonth)).selectedItem.toString(),
                                                    (findViewById<Spinner>(R.id.spinnerCreditCardYear)).selectedItem.toString()
                                                )
                                                .observe(
                                                    this@OrderPaymentOnlinePagseguroActivity,
                                                    CardTokenObserver(this@OrderPaymentOnlinePagseguroActivity)
                                                )
                                        }
                                    })
                            } else {
                                orderViewModel.loading.value = false
                                orderViewModel.alertMessage.value = alertMessageValidate
                            }
                        }
                    }
                })
            }
        })

        // Reacts to validity changes. Invalid shows the label, resets the brand icon and hides the
        // card sections; valid only hides the label.
        observerCreditCardInvalid.observe(this, object: Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it == true) {
                    findViewById<TextView>(R.id.labelNumberCreditCardInvalid).visibility = View.VISIBLE
                    val img = findViewById<ImageView>(R.id.imgCreditCard)
                    img.setImageResource(getIconBandeiraCreditCard(""))
                    toggleFields(false)
                } else {
                    findViewById<TextView>(R.id.labelNumberCreditCardInvalid).visibility = View.GONE
                }
            }
        })
    }

    @JavascriptInterface
    fun onSetSessionId(value: String) {
        println("SetSessionId")
    }

    @JavascriptInterface
    fun onGetInstallments(value: String) {
        println(value)
        try {
            runOnUiThread {
                try {
                    findViewById<ProgressBar>(R.id.loadingInstallments).visibility = View.GONE
                    val js = JSONObject(value)
                    // An error reply has no installments object, so this ends in the catch and
                    // marks the card invalid.
                    val parcelasBandeira = js.optJSONObject("installments").optJSONArray(_auxBandeiraName.toLowerCase())
                    if(parcelasBandeira == null) {
                        throw Exception("parcelasBandeira null")
                    } else {
                        var len = parcelasBandeira.length()
                        for (i in 0 until len) {
                            // Keeps rows while fewer than pagSeguroMaxParcelas are stored. With a
                            // cap of 3 and 12 rows returned, only indices 0, 1 and 2 are stored.
                            // Each stored row gets Id (its quantity) and a display Texto.
                            if(_auxObjectBandeira.getJSONArray("Parcela").length() < pagSeguroMaxParcelas) {
                                parcelasBandeira.getJSONObject(i).put("Id", parcelasBandeira.getJSONObject(i).getString("quantity"))
                                parcelasBandeira.getJSONObject(i).put("Texto", getTextoParcela(parcelasBandeira.getJSONObject(i)))
                                _auxObjectBandeira.getJSONArray("Parcela").put(i, parcelasBandeira.getJSONObject(i))
                            }
                        }
                        alterarBandeira(_auxObjectBandeira, false, false)
                        alterarImagemBandeira(_auxBandeiraName)

                        (findViewById<TextInputEditText>(R.id.inputCreditCardCV)).filters = arrayOf(InputFilter.LengthFilter(_auxResultGetBandeiraCartaoPagseguro?.optJSONObject("bin")?.optInt("cvvSize") ?: 3))

                        toggleFields(true)
                    }
                } catch (e: Exception) {
                    observerCreditCardInvalid.value = true
                }
            }
        } catch (e: Exception) {
            // Falls back to postValue because this catch runs on the bridge thread, not the main
            // thread.
            observerCreditCardInvalid.postValue(true)
        }
    }

    fun loadScriptPagseguro() {
        // The page defines PagSeguroLoadComplete, used for polling, and PagSeguroGetInstallments,
        // which sends the order total rounded to two decimals and reports back through the android
        // bridge.
        var html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"Content-Security-Policy\" content=\"img-src * data:; default-src * gap:; style-src 'self' 'unsafe-inline'; script-src 'self' 'unsafe-inline' 'unsafe-eval' https://stc.sandbox.pagseguro.uol.com.br/ https://stc.pagseguro.uol.com.br/ https://maps.googleapis.com/ http://192.168.1.195:*/; media-src *\"/>" +
                "<script type=\"text/javascript\" src=\"${pagSeguroUrlJavascript}\"></script>" +
                "<script type=\"text/javascript\">function PagSeguroLoadComplete() { return (typeof PagSeguroDirectPayment != \"undefined\") ? true : false }</script>" +
                "<script type=\"text/javascript\">function PagSeguroGetInstallments(brand) { " +
                    "" +
                    "PagSeguroDirectPayment.getInstallments({" +
                        "amount: ${round(orderModel.valorTotal!!, 2)}," +
                        "brand: brand," +
                        "maxInstallmentNoInterest: ${pagSeguroMaxParcelas}," +
                        "success: function(response) { android.onGetInstallments(JSON.stringify(response)) }," +
                        "error: function(response) { android.onGetInstallments(JSON.stringify(response)) } " +
                    "})" +
                "}</script>" +
                "</head>" +
                "</html>"

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        // Registers this activity under the name the page's callbacks call,
        // android.onGetInstallments and android.onSetSessionId.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")

        // The service URL is the base URL, so the page is loaded as if it came from that origin.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(pagSeguroUrlService, html, "text/html", "UTF-8", null)

        // Polling starts at once, because the library script loads asynchronously after
        // loadDataWithBaseURL.
        setSessionId()
    }

    fun setSessionId() {
        // Each call checks the library once. A failed check schedules SetSessionIdRetry, which
        // increments the counter before calling this method again.
        if(PagseguroSetSessionIdTentativaAtual <= PagseguroSetSessionIdTentativaLimite) {
            findViewById<WebView>(R.id.webView).evaluateJavascript(
                "javascript:PagSeguroLoadComplete()",
                object: ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                        Log.d("setSessionId", "PagSeguroLoadComplete: ${value}")
                        // The JavaScript boolean arrives as the JSON text "true".
                        if(value == "true") {
                            // Calls setSessionId in the page and hands its return value to
                            // onSetSessionId.
                            findViewById<WebView>(R.id.webView).loadUrl("javascript:android.onSetSessionId(PagSeguroDirectPayment.setSessionId('${pagSeguroSessionID}'))")
                            if(!loadDadosCartaoExecuted) {
                                when(extraObjetoPagamento.getString("FormaPagamentoCodigo").toLowerCase()) {
                                    "cartaocredito", "credit_card" -> {
                                        loadDadosCartao()
                                        loadDadosCartaoExecuted = true
                                    }
                                }
                            }
                            // Loading is cleared only on success. The retry path leaves the
                            // current loading state as it is.
                            orderViewModel.loading.value = false
                            Log.d("setSessionId", "PagSeguroDirectPayment.setSessionId executado")
                        } else {
                            Handler().postDelayed(SetSessionIdRetry(this@OrderPaymentOnlinePagseguroActivity), PagseguroSetSessionIdIntervalo)
                        }
                    }
                })
        } else {
            // The screen closes after the limit is passed, whether the message is confirmed or
            // otherwise dismissed.
            showMessage(getString(R.string.error_standard_request_internet), null, object: DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    finish()
                }
            })
            getAlertDialog()?.setOnDismissListener(object: DialogInterface.OnDismissListener {
                override fun onDismiss(p0: DialogInterface?) {
                    finish()
                }
            })
        }
    }

    /**
     * Shows or hides the card-entry sections together. Hiding also resets the brand icon and hides
     * the brand label; showing leaves both to alterarImagemBandeira.
     */
    fun toggleFields(showHide: Boolean) {
        val visibilityCode = if(showHide) View.VISIBLE else View.GONE
        if(!showHide) {
            findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(""))
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.layoutSelectParcelamento).visibility = visibilityCode
        findViewById<LinearLayout>(R.id.layoutCreditCardFields).visibility = visibilityCode
        findViewById<LinearLayout>(R.id.layoutAddress).visibility = visibilityCode
        findViewById<LinearLayout>(R.id.layoutParcelamento).visibility = visibilityCode
        findViewById<CheckBox>(R.id.checkboxSavePayment).visibility = visibilityCode
    }

    // Checks again whether the PagSeguro script has finished loading
    class SetSessionIdRetry(): Runnable {
        /**
         * Holds the activity whose counter and setSessionId are used. It is set by the secondary
         * constructor, which is the one used in setSessionId.
         */
        lateinit var that: OrderPaymentOnlinePagseguroActivity
        constructor(that: OrderPaymentOnlinePagseguroActivity) : this() {
            this.that = that
        }

        override fun run() {
            that.PagseguroSetSessionIdTentativaAtual++
            that.setSessionId()
        }
    }

    /**
     * Builds the row text from quantity, installment amount, total and interestFree, which picks
     * one of two labels. For example, quantity "3", installment 33.33 and total 100 give the
     * per-installment label, then " . ", then the total label, with prices formatted by
     * format_price.
     */
    fun getTextoParcela(objectParcela: JSONObject): String {
        var valorParcela = DecimalFormat(getString(R.string.format_price)).format(objectParcela.getDouble("installmentAmount"))
        var valorTotal = DecimalFormat(getString(R.string.format_price)).format(objectParcela.getDouble("totalAmount"))
        var interestFree = objectParcela.getBoolean("interestFree")
        var labelParcelamento = getString(if (interestFree) R.string.label_parcelamento_valor_parcela_sem_juros else R.string.label_parcelamento_valor_parcela_com_juros, objectParcela.getString("quantity"), valorParcela.toString())
        var textoTotal = getString(R.string.label_parcelamento_valor_total, valorTotal.toString())
        return "${labelParcelamento} . ${textoTotal}"
    }

    private var getInstallmentsObserver = MutableLiveData<JSONObject>()

    /**
     * Reads the brand's display name and medium image path from the payment-method options. If the
     * image fails to load, the generic icon is used.
     */
    fun alterarImagemBandeira(nomeBandeira: String) {
        try {
            val parcelas = getJSONByDotString(pagSeguroFormasPagamento, "paymentMethods.CREDIT_CARD.options.${nomeBandeira.toUpperCase()}")
            val urlImgBandeira = "https://stc.pagseguro.uol.com.br/" + parcelas?.getStringByDotString("images.MEDIUM.path")
            findViewById<TextView>(R.id.labelBandeiraName).text = parcelas?.getString("displayName")
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.VISIBLE
            Picasso.get().load(urlImgBandeira).into(findViewById<ImageView>(R.id.imgCreditCard), object:
                com.squareup.picasso.Callback {
                override fun onSuccess() {
                }

                override fun onError(e: Exception?) {
                    findViewById<ImageView>(R.id.imgCreditCard).setImageResource(getIconBandeiraCreditCard(""))
                }
            })
        } catch (e: Exception) {
            Log.d("alterarImagemBandeira", e.message.toString())
            findViewById<TextView>(R.id.labelBandeiraName).visibility = View.GONE
        }
    }
}
