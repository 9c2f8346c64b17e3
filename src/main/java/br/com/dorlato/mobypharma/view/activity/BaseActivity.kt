package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Base of every screen of the app.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        /** Folder of the app's temporary files (photos, attachments), created when missing. */
        fun DIR_TEMP_FILES(context: Context): File =
                File(context.filesDir, "temp").apply { mkdirs() }
    }
}
