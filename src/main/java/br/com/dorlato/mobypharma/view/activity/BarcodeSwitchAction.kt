package br.com.dorlato.mobypharma.view.activity

/**
 * The barcode click, run once the switch prompt is answered.
 */
class BarcodeSwitchAction(private val listener: BarcodeClickListener) : () -> Unit {
    override fun invoke() {
        listener.activity.openBarcodeScanner()
    }
}
