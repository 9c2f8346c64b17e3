/*
 * Shows a stored HTML term with clickable links on the institutional layout; subclasses change the
 * title and which stored term is read by overriding titleId and html.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.fromHtml
import br.com.dorlato.mobypharma.data.local.UserPrefs

/**
 * Shows the privacy term the tenant settings stored.
 */
open class PrivacyTermsActivity : BaseActivity() {

    protected open val titleId = R.string.title_activity_privacy_term

    protected open fun html(userPrefs: UserPrefs): String? = userPrefs.privacyTermHTML

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_institutional)
        setTitle(titleId)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The text is already stored, so the loading view of the shared layout stays hidden.
        findViewById<View>(R.id.viewLoading).visibility = View.GONE

        val label = findViewById<TextView>(R.id.institutionalLabel)
        // A missing term is shown as empty text.
        label.text = (html(UserPrefs(applicationContext)) ?: "").fromHtml()
        // Lets links in the rendered HTML respond to taps.
        label.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
