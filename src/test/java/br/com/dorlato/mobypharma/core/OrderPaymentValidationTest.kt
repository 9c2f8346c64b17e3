/*
 * Checks OrderViewModel.validatePaymentCreditCard on a PagSeguro card payment whose other fields
 * are all filled in. Only the card number differs between the two cases, so the Luhn check alone
 * decides the result.
 */
package br.com.dorlato.mobypharma.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.view.activity.OrderPaymentOnlinePagseguroActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The PagSeguro card form's check, which runs the Luhn checksum on the card number. */
@RunWith(RobolectricTestRunner::class)
class OrderPaymentValidationTest {

    @After
    fun closeDb() = resetAppDb()

    private fun validate(cardNumber: String): String {
        val app = RuntimeEnvironment.getApplication()
        // Each call uses a fresh ViewModelStore, so no view model state carries over between
        // validations.
        val viewModel = ViewModelProvider(ViewModelStore(), OrderViewModelFactory(app)).get(OrderViewModel::class.java)
        val payment = JSONObject().put("NumeroCartao", cardNumber).put("NomeNoCartao", "MARIA SILVA").put("CodigoSeguranca", "123")
                .put("DataExpiracao", "12/2030").put("CPFTitularCartao", "52998224725").put("TelefoneTitularCartao", "(11) 98765-4321")
                .put("DataNascimentoTitularCartao", "01/02/1990").put("NumeroParcelas", "1").put("EnderecoCobrancaId", 7)
        // This stands for the card-BIN lookup's answer: a visa brand with a three-digit security
        // code, which matches CodigoSeguranca "123".
        val bin = JSONObject("""{"bin": {"brand": {"name": "visa"}, "cvvSize": 3}}""")
        // The activity's simple name tells the check which payment form the data comes from.
        return viewModel.validatePaymentCreditCard(payment, OrderPaymentOnlinePagseguroActivity::class.java.simpleName, bin)
    }

    @Test
    fun acceptsAValidCardNumberAndRejectsAnInvalidOne() {
        // In 4111111111111111, doubling every second digit from the right gives 8 + 7×2 = 22, and
        // the other eight 1s add 8, for a total of 30, a multiple of 10.
        assertEquals("", validate("4111111111111111"))
        // With the last digit changed to 2 the sum is 31, so this number fails and the
        // error_credit_card_invalid message comes back.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_credit_card_invalid), validate("4111111111111112"))
    }
}
