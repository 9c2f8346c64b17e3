/*
 * Shows the app's name and version, reusing the institutional layout without loading anything.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R

/**
 * The app's name and version, opened from the institutional page's menu.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_institutional)
        setTitle(R.string.btn_about)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Nothing is loaded here, so the layout's loading view is hidden at once.
        findViewById<View>(R.id.viewLoading).visibility = View.GONE

        // Puts the name on one line and VERSION_NAME from the build on the next.
        findViewById<TextView>(R.id.institutionalLabel).text = "${getString(R.string.app_name)}\n${BuildConfig.VERSION_NAME}"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
