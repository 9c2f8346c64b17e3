/*
 * Shows the order confirmation screen: three texts are built from string resources and passed
 * through fromHtml, and the first greets the user name stored in UserPrefs. Creating the screen
 * also deletes the temporary order files.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs

import java.io.File

open class OrderReceivedActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_received)

        val userPrefs = UserPrefs(applicationContext)
        findViewById<TextView>(R.id.text_hello).setText(fromHtml(getString(R.string.label_order_received_hello, userPrefs.name)))
        findViewById<TextView>(R.id.text_order_received).setText(fromHtml(getString(R.string.label_order_received)))
        findViewById<TextView>(R.id.text_thanks).setText(fromHtml(getString(R.string.label_order_received_thanks, "Sample Pharmacy")))
        findViewById<Button>(R.id.btnOK).setOnClickListener {
            finish()
        }

        // Remove the temporary files created for the order
        File(DIR_TEMP_FILES(applicationContext)).walk().forEach {
            // walk() visits the temp directory itself and everything below it, depth first; only
            // entries whose name contains this marker are deleted.
            if (it.name.contains("new_order_file_"))
                it.delete()
        }
    }

    /**
     * Back does the same as the OK button and only finishes this activity.
     */
    override fun onBackPressed() {
        finish()
    }
}
