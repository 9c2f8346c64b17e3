/*
 * Shows one store's contact details, passed in through the intent, and turns each contact row into
 * an outgoing action. onCreate reads the store, fills the header text and observes the view
 * model's phone list. Each emission rebuilds the adapter list as one email entry, then the phones,
 * then one opening-hours entry. Taps are dispatched by row type: WhatsApp and email open external
 * apps, and phone rows either place a call directly or ask for permission first. The pending tel:
 * URI is kept in lastCallRequested across recreation, so onRequestPermissionsResult can still
 * place that call once permission is granted.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.ShareCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ContactViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.core.utils.SocialStrings
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter
import kotlinx.android.synthetic.main.activity_store_contact.*
import org.json.JSONObject

class StoreContactActivity : BaseActivity() {

    private lateinit var viewModel: ContactViewModel
    private lateinit var store: StoreContactModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_contact)
        // Restored before any permission result can arrive, so a call deferred before recreation
        // can still be placed.
        lastCallRequested = savedInstanceState?.getString(STATE_LAST_CALL)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Precondition: callers must put a StoreContactModel under EXTRA_STORE, otherwise this
        // cast throws and the screen fails to open.
        store = intent.getSerializableExtra(EXTRA_STORE) as StoreContactModel
        viewModel = ViewModelProviders.of(this, ContactViewModelFactory(application)).get(ContactViewModel::class.java)

        storeName.text = store.name
        storeAddress.text = store.address
        storeNeighborhood.text = store.neighbor
        // For example, city "Recife", uf "PE" and zipCode "50000000" give "Recife/PE - 50000000".
        storeCity.text = "${store.city}/${store.uf} - ${store.zipCode}"

        val adapter = StoreContactAdapter()

        listView.adapter = adapter
        listView.layoutManager = GridLayoutManager(applicationContext, 1)

        viewModel.getStoreContactPhoneList(store).observe(this, Observer {
            // Clearing before addAll keeps store.phones equal to the latest emission instead of
            // accumulating duplicates when the LiveData re-emits.
            store.phones.clear()
            store.phones.addAll(it)
            // The list mixes JSONObject and phone models, so the adapter and the click handler
            // below must both branch on runtime type; email always comes first and opening hours
            // last.
            val list = ArrayList<Any>()
            val email = JSONObject()
            email.put("type", EnumSocial.Social.EMAIL.string)
            email.put("value", store.email)
            list.add(email)
            list.addAll(it)
            val info = JSONObject()
            info.put("type", EnumSocial.Social.INFO.string)
            info.put("value", store.openingHours)
            list.add(info)
            adapter.swap(list)
        })

        mapBtn.setOnClickListener { callMap() }
        mapImage.setOnClickListener { callMap() }

        adapter.setOnClickItem(object : StoreContactAdapter.OnClickItem {
            override fun onClick(model: Any) {
                when (model) {

                    is StoreContactPhoneModel -> when (model.phoneType) {
                        // Phone models whose phoneType matches neither WhatsApp nor phone do
                        // nothing when tapped.
                        EnumSocial.Social.WHATSAPP.string -> {
                            // WhatsApp expects the number with the Brazilian country code
                            val number = "55${StringUtil().onlyNumbers(model.ddd + model.phone)}"
                            val url = SocialStrings.whatsappBrowserURL + number
                            val whatsappIntent = Intent(Intent.ACTION_VIEW)
                            whatsappIntent.data = Uri.parse(url)
                            startActivity(whatsappIntent)
                        }
                        EnumSocial.Social.PHONE.string -> {
                            // trim only strips leading and trailing whitespace, so unlike the
                            // WhatsApp branch any separators inside the number stay in the URI.
                            val url = "tel:" + "${model.ddd + model.phone}".trim()
                            if (checkCallPermission()) {
                                val intentCorrect = Intent(Intent.ACTION_CALL, Uri.parse(url))
                                startActivity(intentCorrect)
                            } else {
                                // Remembered so the permission callback knows which number to dial
                                // once the user answers.
                                lastCallRequested = url
                                requestCallPermission()
                            }
                        }
                    }
                    is JSONObject -> {
                        // Only rows built in the observer reach here, and both carry "type", so
                        // getString does not throw; INFO rows match no branch and ignore taps.
                        when (model.getString("type")) {
                            EnumSocial.Social.EMAIL.string -> {
                                 // The message/rfc822 type steers the chooser toward email apps,
                                 // with the store's address prefilled as recipient.
                                 ShareCompat.IntentBuilder.from(this@StoreContactActivity)
                                    .setType("message/rfc822")
                                    .addEmailTo(model.getString("value"))
                                    .startChooser()
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Shared by both the map button and the map image; the store's urlMaps must parse into a URI
     * that some app can view.
     */
    private fun callMap() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(store.urlMaps)
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stays null until a call is deferred for permission, and is saved and restored with the
     * instance state.
     */
    private var lastCallRequested: String? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_LAST_CALL, lastCallRequested)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked; a denial or an empty result leaves the call
        // unplaced.
        if (requestCode == reqCall) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse(lastCallRequested)))
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        const val EXTRA_STORE = "EXTRA_STORE"
        private const val STATE_LAST_CALL = "STATE_LAST_CALL"
    }
}
