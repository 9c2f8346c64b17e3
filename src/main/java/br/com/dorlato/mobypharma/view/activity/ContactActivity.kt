package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.ContactFragment

/**
 * The store contacts on a screen of their own, for when the loyalty tab takes the contact tab's place.
 */
class ContactActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.label_contact)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ContactFragment(false)).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
