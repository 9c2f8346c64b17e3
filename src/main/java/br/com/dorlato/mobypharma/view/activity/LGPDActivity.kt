package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs

/**
 * Shows the data-protection (LGPD) term the tenant settings stored.
 */
class LGPDActivity : PrivacyTermsActivity() {

    override val titleId = R.string.title_activity_lgpd

    override fun html(userPrefs: UserPrefs): String? = userPrefs.privacyTermLgpdHTML
}
