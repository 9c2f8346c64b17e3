/*
 * Configures the Mobypay variant of the online payment screen. When the base activity's initial
 * load completes, MobypayFormObserver sets up the form. addParcelaKey reshapes each card's
 * installment data into the Id/Texto pairs under "Parcela".
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class OrderPaymentOnlineMobypayActivity : OrderPaymentOnlineActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form is built only after the shared load completes, because the observer reads the
        // payment extras.
        loadInitalComplete.observe(this, MobypayFormObserver(this))
    }
    
    
    /**
     * Throws JSONException when "Cartoes", "ValorMinimoParcela", "qtdParcelas" or "Texto" is
     * missing. An empty card list leaves the object unchanged.
     */
    @Throws(JSONException::class)
    fun addParcelaKey(formaPagamento: JSONObject) {
        for (i in 0..(formaPagamento.getJSONArray("Cartoes").length() - 1)) {
            val parcelas = JSONArray()
            val cartao = formaPagamento.getJSONArray("Cartoes").getJSONObject(i)
            val parcelasBandeira = cartao.getJSONArray("ValorMinimoParcela")
            for (i2 in 0..(parcelasBandeira.length() - 1)) {
                parcelas.put(
                    JSONObject().apply {
                        // For example, {"qtdParcelas":3,"Texto":"3x"} becomes
                        // {"Id":3,"Texto":"3x"}.
                        put("Id", parcelasBandeira.getJSONObject(i2).getInt("qtdParcelas"))
                        put("Texto", parcelasBandeira.getJSONObject(i2).getString("Texto"))
                    }
                )
            }
            // A second call replaces "Parcela" rather than appending, because it is rebuilt from
            // "ValorMinimoParcela".
            formaPagamento.getJSONArray("Cartoes").getJSONObject(i).put("Parcela", parcelas)
        }
    }
}
