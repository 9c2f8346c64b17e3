/*
 * Shows a full-screen barcode scanner and returns the first decoded code to the caller. The
 * scanner view is created in onCreate, which onResume needs before it starts the camera. The
 * camera runs only between onResume and onPause. A result goes back as text and format extras, and
 * the activity then closes.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        mScannerView!!.apply {
            setResultHandler(this@ScanActivity) // Register ourselves as a handler for scan results.
            startCamera() // Start camera on resume
        }
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera() // Stop camera on pause
    }

    override fun handleResult(rawResult: Result) {
        Intent().apply {
            putExtra(extraBarcodeText, rawResult.text)
            putExtra(extraBarcodeFormat, rawResult.barcodeFormat.toString())
            // Callers must compare against resultScanActivity (150), not RESULT_OK, before reading
            // the extras.
            setResult(resultScanActivity, this)
            finish()
        }
    }

    companion object {
        val resultScanActivity = 150
        const val extraBarcodeText = "EXTRA_BARCODE_TEXT"
        const val extraBarcodeFormat = "EXTRA_BARCODE_FORMAT"
    }
}
