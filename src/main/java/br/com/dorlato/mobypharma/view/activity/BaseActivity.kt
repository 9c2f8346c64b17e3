package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.App

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.io.InputStream

/**
 * Base of every screen of the app: dialogs, colours, camera/gallery/barcode capture into a file,
 * input masks, permissions and the privacy term.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        /** Folder of the app's temporary files (photos, attachments), created when missing. */
        fun DIR_TEMP_FILES(context: Context): String =
                File(context.filesDir, "temp").apply { mkdirs() }.path

        const val codeReqCamera = 1001
        const val codeReqStorage = 1002
        const val reqCall = 1003
        const val reqLocationPermission = 1004
        private const val reqBarcode = 1005
        private const val reqCameraPermission = 1006
    }

    private var alertDialog: AlertDialog? = null

    // Target of the camera and of the gallery copies: a folder and a file name
    private var cameraGalleryDir: String? = null
    private var cameraGalleryFileName: String? = null
    // Last gallery result, read by galleryGetListUri
    private var galleryResult: Intent? = null
    // What to open once the camera permission is granted
    private var afterCameraPermission: (() -> Unit)? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null

    /** The text of the last barcode read by ScanActivity, kept app-wide for the screen it opens. */
    val barcodeResult: String
        get() = App.barcodeResultString ?: ""

    ////////////////////////////////////////////////////////////////////////////
    /// DIALOGS
    ////////////////////////////////////////////////////////////////////////////

    /** An alert with one OK button. */
    open fun showMessage(msg: String?) = showMessage(msg, null)

    /** An alert with one OK button; the listener, when given, runs on OK. */
    open fun showMessage(msg: String?, title: String?, listener: DialogInterface.OnClickListener? = null) {
        alertDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.btn_ok, listener)
                .show()
    }

    /**
     * A question with a positive and a negative button. A text id of 0 takes the default label; the
     * negative button only closes the dialog unless a negative listener is given.
     */
    fun confirm(title: String?, textBody: String?, positiveTextId: Int = 0, listener: DialogInterface.OnClickListener? = null,
                negativeTextId: Int = 0, negativeListener: DialogInterface.OnClickListener? = null) {
        alertDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(textBody)
                .setPositiveButton(if (positiveTextId != 0) positiveTextId else R.string.label_confirm, listener)
                .setNegativeButton(if (negativeTextId != 0) negativeTextId else R.string.btn_cancel, negativeListener)
                .show()
    }

    fun confirm(title: String?, textBody: String?, listener: DialogInterface.OnClickListener) {
        confirm(title, textBody, 0, listener)
    }

    fun showToast(@StringRes text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    /** The last dialog opened by showMessage or confirm. */
    fun getAlertDialog(): AlertDialog? = alertDialog

    /** Puts the text on the clipboard. */
    fun copyFromClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    /** Shows the stored privacy term once per version, until the user accepts it. */
    fun showPrivacyTermIfNotAccepted() {
        val userPrefs = UserPrefs(applicationContext)
        val html = userPrefs.privacyTermHTML
        if (userPrefs.privacyTermAccepted || html.isNullOrEmpty()) return
        alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.title_activity_privacy_term)
                .setMessage(html.fromHtml())
                .setCancelable(false)
                .setPositiveButton(R.string.label_confirm) { _, _ -> userPrefs.privacyTermAccepted = true }
                .show()
    }

    ////////////////////////////////////////////////////////////////////////////
    /// RESOURCES AND FILES
    ////////////////////////////////////////////////////////////////////////////

    fun getResourceColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

    fun getResourceColorStateList(@ColorRes color: Int): ColorStateList = ContextCompat.getColorStateList(this, color)!!

    fun saveBitmap(bitmap: Bitmap, file: File) = ImageUtil.saveBitmap(bitmap, file)

    /** Copies src over dst. */
    fun copyTo(src: File, dst: File) {
        src.copyTo(dst, true)
    }

    /** Writes the whole stream to the file at path and closes the stream. */
    fun inputStreamToFile(inputStream: InputStream, path: String) {
        File(path).parentFile?.mkdirs()
        inputStream.use { input -> File(path).outputStream().use { input.copyTo(it) } }
    }

    fun readJSONFromAsset(fileName: String): String =
            assets.open(fileName).bufferedReader().use { it.readText() }

    ////////////////////////////////////////////////////////////////////////////
    /// CAMERA, GALLERY AND BARCODE
    ////////////////////////////////////////////////////////////////////////////

    /** Sets the file the camera writes and the gallery copies into: dir/fileName. */
    fun cameraGallerySetOptions(dir: String, fileName: String) {
        cameraGalleryDir = dir
        cameraGalleryFileName = fileName
    }

    fun cameraGalleryGetFile(): File? {
        val dir = cameraGalleryDir ?: return null
        val fileName = cameraGalleryFileName ?: return null
        return File(dir, fileName)
    }

    fun cameraGalleryRemoveFile() {
        cameraGalleryGetFile()?.let { if (it.exists()) it.delete() }
    }

    /** Takes a picture into cameraGalleryGetFile(); the result comes back under codeReqCamera. */
    fun openCamera() {
        withCameraPermission {
            val file = cameraGalleryGetFile()!!
            file.parentFile?.mkdirs()
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, codeReqCamera)
        }
    }

    /** Picks one image, or several when multiple; the result comes back under codeReqStorage. */
    fun openGallery(multiple: Boolean = false) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        startActivityForResult(intent, codeReqStorage)
    }

    /** Reads a barcode with ScanActivity; its result code (150) reaches this screen's onActivityResult. */
    fun openBarcodeScanner() {
        withCameraPermission {
            startActivityForResult(Intent(this, ScanActivity::class.java), reqBarcode)
        }
    }

    /**
     * Copies every image of the last gallery result next to the camera file (name_0, name_1, ...)
     * and returns their paths.
     */
    fun galleryGetListUri(): ArrayList<String> {
        val result = galleryResult ?: return arrayListOf()
        val uris = arrayListOf<Uri>()
        val clipData = result.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) uris.add(clipData.getItemAt(i).uri)
        } else if (result.data != null) {
            uris.add(result.data!!)
        }
        val dir = cameraGalleryDir ?: DIR_TEMP_FILES(applicationContext)
        val name = (cameraGalleryFileName ?: "gallery.jpg").substringBeforeLast(".")
        val paths = arrayListOf<String>()
        uris.forEachIndexed { i, uri ->
            val path = File(dir, "${name}_$i.jpg").path
            inputStreamToFile(contentResolver.openInputStream(uri)!!, path)
            paths.add(path)
        }
        return paths
    }

    private fun withCameraPermission(action: () -> Unit) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            action()
        } else {
            afterCameraPermission = action
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), reqCameraPermission)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == codeReqStorage && resultCode == Activity.RESULT_OK) {
            galleryResult = data
        }
        if (resultCode == ScanActivity.resultScanActivity) {
            App.barcodeResultString = data?.getStringExtra(ScanActivity.extraBarcodeText)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == reqCameraPermission) {
            val action = afterCameraPermission
            afterCameraPermission = null
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) action?.invoke()
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /// MASKS
    ////////////////////////////////////////////////////////////////////////////

    fun setupMaskCEP(input: TextInputEditText) = setupMask(input) { StringUtil().toCEP(it) }

    fun setupMaskCPF(input: TextInputEditText) = setupMask(input) { StringUtil().toCPF(it) }

    fun setupMaskTelefone(input: TextInputEditText) = setupMask(input) { StringUtil().toPhone(it) ?: "" }

    /** Rewrites the text with the mask as it is typed; trailing separators are dropped so they can be erased. */
    private fun setupMask(input: TextInputEditText, mask: (String) -> String) {
        input.addTextChangedListener(object : TextWatcher {
            private var updating = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (updating) return
                val masked = mask(s.toString()).trimEnd { !it.isDigit() }
                if (masked != s.toString()) {
                    updating = true
                    s.replace(0, s.length, masked)
                    updating = false
                }
            }
        })
    }

    ////////////////////////////////////////////////////////////////////////////
    /// PERMISSIONS AND LOCATION
    ////////////////////////////////////////////////////////////////////////////

    fun checkCallPermission(): Boolean =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED

    fun requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkCallPermission())
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), reqCall)
    }

    fun checkLocationPermission(): Boolean =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkLocationPermission())
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), reqLocationPermission)
    }

    /** The device's last known location; the client is made on first use. Callers use both forms. */
    val lastLocation: Task<Location>?
        @JvmName("lastLocationTask") get() = getLastLocation()

    fun getLastLocation(): Task<Location>? {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        return fusedLocationClient!!.lastLocation
    }
}
