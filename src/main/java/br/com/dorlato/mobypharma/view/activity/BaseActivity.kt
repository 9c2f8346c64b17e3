package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import java.io.File

/**
 * Base of every screen of the app.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        /** Folder of the app's temporary files (photos, attachments), created when missing. */
        fun DIR_TEMP_FILES(context: Context): File =
                File(context.filesDir, "temp").apply { mkdirs() }

        const val reqLocationPermission = 1004
    }

    fun saveBitmap(bitmap: Bitmap, file: File) = ImageUtil.saveBitmap(bitmap, file)

    fun checkLocationPermission(): Boolean =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkLocationPermission())
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), reqLocationPermission)
    }

    /** The device's last known location. Callers use both forms. */
    val lastLocation: Task<Location>?
        @JvmName("lastLocationTask") get() = getLastLocation()

    fun getLastLocation(): Task<Location>? = LocationServices.getFusedLocationProviderClient(this).lastLocation
}
