/*
 * Tests the payment flows of the seeded priced order under Robolectric. Each test opens the order
 * detail with ACTION=PAYMENT, takes the screen it starts, taps a method and builds whatever screen
 * that tap started from the recorded intent. signIn starts the servers, signs the seeded customer
 * in and syncs the order list, so the detail can find the order. reset turns card approval back
 * off before the other resets. The Steps region fills forms, picks an instalment from the sheet
 * dialog and hands the address screen's result back by hand. The Screens region reads the latest
 * dialog's message, clicks by visible text and advances the main looper.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.approveCardCharges
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.setTenantSetting
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DecimalFormat
import java.time.Duration

/**
 * Paying for the seeded priced order (total 151,90) from its detail screen: the provider's chooser,
 * the card screens (Braspag, MobyPay, PagSeguro), the boleto and the payments at pickup.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPaymentTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        startStandInServers()
        signInSeedCustomer()
        // The order list's sync stores the customer's orders, as the order tab does
        ViewModelProvider(ViewModelStore(), OrderViewModelFactory(app)).get(OrderViewModel::class.java).sync().await()
    }

    @After
    fun reset() {
        // Undoes approveCardCharges(true) from the card tests, so the next test starts with
        // approval off.
        approveCardCharges(false)
        resetStandIn()
        resetAppDb()
    }

    @Test
    fun choosesAMethodForAnOrder() {
        val chooser = openChooser()
        // With no provider setting changed in the test, the chooser is the Braspag one.
        assertTrue(chooser is OrderChoosePaymentTypeBraspagActivity)
        // Each of the five methods must appear as a text somewhere in the chooser's window.
        for (method in listOf(R.string.label_order_payment_type_credit_card, R.string.label_order_payment_type_boleto,
                R.string.label_order_payment_type_money, R.string.label_order_payment_type_checkbook,
                R.string.label_order_payment_type_machine)) {
            assertNotNull(chooser.window.decorView.withText(app.getString(method)))
        }
        tap(chooser, app.getString(R.string.label_order_payment_type_credit_card))
        val card = nextStartedActivity()
        assertEquals(OrderPaymentOnlineBraspagActivity::class.java.name, card.component!!.className)
        // The payment object travels as a JSON string extra. A substring match on its method code
        // checks it without parsing the whole object.
        assertTrue(card.getStringExtra(OrderPaymentOnlineActivity.OBJECT_PAYMENT)!!.contains("\"FormaPagamentoCodigo\":\"CartaoCredito\""))
    }

    @Test
    fun paysByCardThroughBraspagDeclinedThenApproved() {
        // The cast fails the test if the card tap led to any screen other than Braspag's.
        val screen = openMethod(R.string.label_order_payment_type_credit_card) as OrderPaymentOnlineBraspagActivity
        // 4111111111111111 passes the Luhn check, unlike the 4111111111111112 in the PagSeguro
        // test, so the refusal here comes from the charge.
        fillCard(screen, "4111111111111111")
        chooseInstalment(screen)
        chooseBillingAddress(screen)

        screen.findViewById<View>(R.id.btnFinalizarPagamento).performClick()
        // The refusal arrives as a dialog. latestMessage idles the looper and returns null until a
        // dialog has shown.
        waitUntil { latestMessage() != null }
        assertEquals("Pagamento não autorizado pela operadora do cartão.", latestMessage())
        // Robolectric's nextStartedActivity takes the intent off the queue; null means the decline
        // started nothing.
        assertNull(shadowOf(screen).nextStartedActivity)

        // The same filled form is sent again, now with charges approved.
        approveCardCharges(true)
        screen.findViewById<View>(R.id.btnFinalizarPagamento).performClick()
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, nextStartedActivity().component!!.className)
        assertEquals(200, shadowOf(screen).resultCode)
    }

    @Test
    fun paysByCardThroughMobypayWithTheDeviceFingerprint() {
        // With this tenant setting, the detail starts the MobyPay card screen itself, with no
        // chooser in between.
        setTenantSetting("MobyPayProvedorPagamento", "MobyPay")
        openDetail()
        val screen = open<OrderPaymentOnlineMobypayActivity>(nextStartedActivity())
        // The form is filled only once the scroll view shows, that is, after the screen has
        // loaded.
        waitUntil { screen.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        fillCard(screen, "5555555555554444")
        chooseInstalment(screen)
        chooseBillingAddress(screen)
        // Approval is on before the first click, so this run has no declined attempt.
        approveCardCharges(true)

        screen.findViewById<View>(R.id.btnFinalizarPagamento).performClick()
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, nextStartedActivity().component!!.className)
        // The device was registered with Braspag's fingerprint before the charge
        assertTrue(screen.objPagamento.getString("fingerprintID").isNotEmpty())
    }

    @Test
    fun generatesABoletoAndShowsItsNumber() {
        // A boleto needs only the billing address, so no card fields are filled.
        val screen = openMethod(R.string.label_order_payment_type_boleto) as OrderPaymentOnlineBraspagActivity
        chooseBillingAddress(screen)
        screen.findViewById<View>(R.id.btnGerarBoleto).performClick()

        val billet = open<Activity>(nextStartedActivity())
        assertTrue(billet is OrderBilletSendSuccessfulActivity)
        // The barcode is read only after btnOK shows.
        waitUntil { billet.findViewById<View>(R.id.btnOK).visibility == View.VISIBLE }
        val barcode = billet.findViewById<TextView>(R.id.text_barcode_number).text.toString()
        // Only a fixed prefix of the barcode is compared. The barcode itself is passed as the
        // failure message.
        assertTrue(barcode, barcode.startsWith("23790.00009 01001.000001"))
    }

    @Test
    fun paysAtPickupInCashWithChange() {
        val screen = openMethod(R.string.label_order_payment_type_money)
        // The field is awaited rather than read at once.
        waitUntil { screen.findViewById<View>(R.id.inputCashValue) != null }
        val cash = screen.findViewById<EditText>(R.id.inputCashValue)

        // The field takes cents: 10000 is 100,00, below the 151,90 total, so finishing is refused
        // with the cash error.
        cash.setText("10000")
        screen.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals(app.getString(R.string.error_send_payment_pickup_cash), latestMessage())

        cash.setText("20000")
        // 20000 is 200,00, so the change is 200,00 - 151,90 = 48,10. The expected label is
        // formatted with the app's own price format and label.
        assertEquals(app.getString(R.string.label_order_price, DecimalFormat(app.getString(R.string.format_price)).format(48.10)),
                screen.findViewById<TextView>(R.id.labelExchange).text.toString())
        screen.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, nextStartedActivity().component!!.className)
    }

    @Test
    fun paysAtPickupByCheque() {
        val screen = openMethod(R.string.label_order_payment_type_checkbook)
        // The cheque form needs no input; finishing once the form shows completes the payment.
        waitUntil { screen.findViewById<View>(R.id.payCheckValue) != null }
        screen.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, nextStartedActivity().component!!.className)
    }

    @Test
    fun paysAtPickupByCardMachineWithABrand() {
        val screen = openMethod(R.string.label_order_payment_type_machine)
        // Card brands appear as texts once loaded; Master is the brand chosen below.
        waitUntil { screen.window.decorView.withText("Master") != null }
        // Without a brand nothing is sent
        screen.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals(app.getString(R.string.error_send_payment_pickup_card), latestMessage())

        // tap clicks the nearest clickable parent of the Master text, which selects that brand.
        tap(screen, "Master")
        screen.findViewById<View>(R.id.btnFinish).performClick()
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, nextStartedActivity().component!!.className)
    }

    @Test
    fun showsPagseguroInstalmentsAndRefusesACardNumberFailingLuhnBeforeSendingIt() {
        // Switching the tenant's provider makes the card tap open the PagSeguro screen.
        setTenantSetting("MobyPayProvedorPagamento", "PagSeguro")
        val screen = openMethod(R.string.label_order_payment_type_credit_card) as OrderPaymentOnlinePagseguroActivity
        // The finish button has a listener only once the screen is set up, so its listener marks
        // loading as done.
        waitUntil { screen.findViewById<View>(R.id.btnFinalizarPagamento).hasOnClickListeners() }
        // PagSeguro's script doesn't run here: the brand comes from its server, the rest is typed
        fillCard(screen, "4111111111111112")
        screen.findViewById<EditText>(R.id.inputCPF).setText(Seed.CPF)
        screen.findViewById<EditText>(R.id.inputPhone).setText("11987654321")
        screen.findViewById<EditText>(R.id.inputBirthDate).setText("01/02/1990")
        // The brand of the first digits came back (the instalments are then asked of the script)
        waitUntil { screen.findViewById<View>(R.id.loadingInstallments).visibility == View.VISIBLE }
        // The script hands the instalments back; their amounts hold dots, the text is cut at " . "
        screen.onGetInstallments("""{"installments":{"visa":[{"quantity":1,"installmentAmount":151.9,"totalAmount":151.9,"interestFree":true}]}}""")
        // 151.90 in the app's price format, as the sheet row and the total label show it.
        val price = DecimalFormat(app.getString(R.string.format_price)).format(151.90)
        // The expected row text is built from the same string resource the screen uses, with 1
        // payment and the formatted price.
        chooseInstalment(screen, app.getString(R.string.label_parcelamento_valor_parcela_sem_juros, "1", price))
        assertEquals(app.getString(R.string.label_parcelamento_valor_total, price), screen.findViewById<TextView>(R.id.labelValorTotal).text.toString())

        // The refusal must come from the card number check, and no next screen may start.
        screen.findViewById<View>(R.id.btnFinalizarPagamento).performClick()
        waitUntil { latestMessage() != null }
        assertEquals(app.getString(R.string.error_credit_card_invalid), latestMessage())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun thePaymentFormsAndSheetsComeBackAfterARotation() {
        for (method in listOf(R.string.label_order_payment_type_money, R.string.label_order_payment_type_checkbook,
                R.string.label_order_payment_type_machine)) {
            // Each pickup method gets a fresh detail, chooser and form.
            val pickup = openMethodController(method)
            waitUntil { pickup.get().findViewById<View>(R.id.btnFinish).hasOnClickListeners() }
            // The framework rebuilds the shown form, then the screen puts a new one in its place
            val recreated = pickup.recreate().get()
            waitUntil { recreated.findViewById<View>(R.id.btnFinish).hasOnClickListeners() }
        }
        // The card screen with its instalments sheet open
        val card = openMethodController(R.string.label_order_payment_type_credit_card)
        // The sheet is open when the screen is recreated. chooseInstalment must then still find
        // the 1x row on the rebuilt screen.
        card.get().findViewById<View>(R.id.layoutSelectParcelamento).performClick()
        idle()
        chooseInstalment(card.recreate().get())
    }

    //region Steps
    private fun openMethodController(method: Int): ActivityController<Activity> {
        // Taps the method in a fresh chooser, then builds whatever screen that tap started, using
        // the class name in its intent.
        tap(openChooser(), app.getString(method))
        val intent = nextStartedActivity()
        // The class is only known at run time, hence the unchecked cast to Class<Activity>.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * The detail is built and set up but not kept; callers read the screen it started through
     * nextStartedActivity.
     */
    private fun openDetail(): Activity = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_API_ID, Seed.PRICED_ORDER_ID)
                    .putExtra(OrderDetailActivity.ACTION, OrderDetailActivity.PAYMENT)).setup().get()

    /** The order detail opened to pay (ACTION=PAYMENT) starts the provider's chooser; it lists the methods. */
    private fun openChooser(): Activity {
        openDetail()
        val chooser = open<Activity>(nextStartedActivity())
        // The credit-card text showing means the chooser's methods have loaded.
        waitUntil { chooser.window.decorView.withText(app.getString(R.string.label_order_payment_type_credit_card)) != null }
        return chooser
    }

    private fun openMethod(method: Int): Activity = openMethodController(method).get()

    /**
     * Fills every card field. Indices 12 and 5 select spinner entries by position, so the month
     * and year they give depend on the spinners' adapters.
     */
    private fun fillCard(screen: Activity, number: String) {
        screen.findViewById<EditText>(R.id.inputCreditCardNumber).setText(number)
        screen.findViewById<EditText>(R.id.inputCreditCardName).setText("ANA SOUZA")
        screen.findViewById<EditText>(R.id.inputCreditCardCV).setText("123")
        screen.findViewById<Spinner>(R.id.spinnerCreditCardMonth).setSelection(12)
        screen.findViewById<Spinner>(R.id.spinnerCreditCardYear).setSelection(5)
    }

    /** The instalments sheet: one payment of the whole total. */
    private fun chooseInstalment(screen: Activity, instalment: String = "1x de R$ 151,90 sem juros") {
        // Opening the sheet and idling lets its dialog appear.
        screen.findViewById<View>(R.id.layoutSelectParcelamento).performClick()
        idle()
        // getLatestDialog returns the sheet only because no other dialog opened after the click.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil { sheet.withText(instalment) != null }
        // The row text may sit in a child view, so click climbs to the parent that handles clicks.
        click(sheet.withText(instalment)!!)
        idle()
    }

    /** The billing address comes from the address list opened to choose one. */
    private fun chooseBillingAddress(screen: Activity) {
        // layoutButtons turning visible marks the payment screen as loaded, before the address row
        // is clicked.
        waitUntil { screen.findViewById<View>(R.id.layoutButtons).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.layoutNoAddress).performClick()
        // The request is kept so the address screen's result can be handed back with it below.
        val request = nextStartedActivity()
        val addresses = open<Activity>(request)
        val list = addresses.findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        waitUntil { list.childCount > 0 }
        click(list.getChildAt(0))
        // Picking a row must finish the address screen.
        assertTrue(addresses.isFinishing)
        // The result is passed back by hand: the address screen's code and intent go to the
        // payment screen together with the original request.
        shadowOf(screen).receiveResult(request, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        waitUntil { screen.findViewById<View>(R.id.listAddresses).visibility == View.VISIBLE }
    }
    //endregion

    //region Screens
    private fun latestMessage(): String? {
        // Idling first lets a dialog raised by the last click show before it is looked up.
        idle()
        // Null when no dialog has shown; a dialog without a message view also yields null.
        val dialog = ShadowDialog.getLatestDialog() ?: return null
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    private fun tap(screen: Activity, text: String) {
        // Waits for the text to show, clicks it, then idles so the click's effects run.
        waitUntil { screen.window.decorView.withText(text) != null }
        click(screen.window.decorView.withText(text)!!)
        idle()
    }

    /** Clicks the view, or the nearest of its parents that listens to clicks. */
    private fun click(view: View) {
        var target = view
        // The view must have an ancestor that listens to clicks, or the cast fails once the climb
        // reaches the window's root.
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }

    /**
     * Runs the main looper's tasks that fall due within the next 200 ms of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    //endregion
}
