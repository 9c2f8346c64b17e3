/*
 * Shows the user's addresses in a list. A tapped address either opens an edit screen or, when the
 * screen was started in select mode, is returned to the caller. onCreate builds the
 * AddressViewModel, picks the adapter form from the EXTRA_MODAL_SELECT flag and wires the loading
 * and message observers. It then starts a sync whose LiveData is handled by AddressSyncObserver,
 * along with a countAddress LiveData that AddressCountObserver watches. For the lojasmultifiliais
 * zone type, the sync waits until the account view model's current-zone LiveData emits.
 * Pull-to-refresh runs the same sync on the view model directly.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

class AddressActivity : BaseActivity() {


    companion object {
        /**
         * Limit checked by AddressInsertClickListener: with 8 addresses the insert screen opens,
         * and with 9 the error_address_max_data message is shown.
         */
        const val maxAddressData = 9

        const val EXTRA_MODAL_SELECT = "EXTRA_MODAL_SELECT"
        const val EXTRA_MODAL_SELECTED_ID = "EXTRA_MODAL_SELECTED_ID"
        const val EXTRA_MODAL_SELECTED_API_ID = "EXTRA_MODAL_SELECTED_ID"
    }

    /**
     * Set from the intent in onCreate and read by the click listener and AddressListObserver; -1
     * in either id means no preselection.
     */
    var modalSelect = false
    var initialSelectedID: Long = -1
    var initialSelectedApiID: Int = -1

    lateinit var viewModel: AddressViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val ctx = this
        val app = this.application
        val vmFactory = AddressViewModelFactory(app)
        this.viewModel = ViewModelProviders.of(this, vmFactory).get(AddressViewModel::class.java)
        var addressAdapter: AddressAdapter

        // In select mode the adapter shows radio buttons, and the ids passed in decide which row
        // starts selected.
        this.modalSelect = this.intent.getBooleanExtra(EXTRA_MODAL_SELECT, false);
        if (this.modalSelect) {
            this.title = this.getString(R.string.title_activity_address_select)
            addressAdapter = AddressAdapter(useRadioButton = true)
            this.initialSelectedID = this.intent.getLongExtra(EXTRA_MODAL_SELECTED_ID, -1);
            this.initialSelectedApiID = this.intent.getIntExtra(EXTRA_MODAL_SELECTED_ID, -1);
        } else {
            addressAdapter = AddressAdapter()
        }

        val listView = this.findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        listView.adapter = addressAdapter
        listView.layoutManager = GridLayoutManager(applicationContext, 1)
        this.findViewById<RecyclerView>(R.id.listViewPagamentoOnline).setHasFixedSize(true)
        // In select mode a tap returns the local id with RESULT_OK and closes the screen;
        // otherwise it opens AddressUpdateActivity with the id under EXTRA_ID.
        addressAdapter.setOnClickItem(object : AddressAdapter.OnClickItem {
            override fun onClick(model: AddressModel) {
                if (!ctx.modalSelect) {
                    val addressUpdate = Intent(ctx, AddressUpdateActivity::class.java)
                    addressUpdate.putExtra("EXTRA_ID", model.id)
                    ctx.startActivityForResult(
                        addressUpdate,
                        AddressFieldsActivity.resultCodeAddressFields
                    )
                } else {
                    val returnIntent = Intent()
                    returnIntent.putExtra(EXTRA_MODAL_SELECTED_ID, model.id)
                    ctx.setResult(Activity.RESULT_OK, returnIntent)
                    ctx.finish()
                }
            }
        })

        val lifeCycleOwner = this
        // One loading flag drives three views: the mask overlay, the swipe spinner and the add
        // button, which stays disabled while loading. A null value counts as not loading.
        this.viewModel.loading.observe(lifeCycleOwner, Observer<Boolean> {
            val loadingIsVisible = it == true
            this.findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility =
                if (loadingIsVisible) View.VISIBLE else View.GONE
            val refreshLayout = this.findViewById<StandartSwipeRefreshLayout>(R.id.refresh)
            refreshLayout.isRefreshing = loadingIsVisible
            this.findViewById<Button>(R.id.btnAdd).isEnabled = !loadingIsVisible
        })
        this.viewModel.toastMessage.observe(lifeCycleOwner, Observer {
            // Null or empty messages are ignored, so a cleared LiveData value shows nothing.
            if (it != null && it.length > 0) {
                showMessage(it)
            }
        })
        this.viewModel.alertMessage.observe(lifeCycleOwner, Observer {
            if (it != null && it.length > 0) {
                showMessage(it)
            }
        })

        // Starts disabled; the loading observer and AddressListObserver both set it again later.
        this.findViewById<Button>(R.id.btnAdd).isEnabled = false
        // Starts at 0, so AddressCountObserver, attached below, receives a value before any sync
        // finishes.
        val countAddress = MutableLiveData<Int>()
        countAddress.value = 0
        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
            val accountViewModel = ViewModelProviders.of(
                this, AccountViewModelFactory(
                    this.application
                )
            )
                .get(AccountViewModel::class.java)
            accountViewModel.alertMessage.observe(lifeCycleOwner, Observer {
                if (it != null && it.length > 0) {
                    showMessage(it)
                }
            })
            // Each zone emission swaps in the account view model's alert LiveData and starts a
            // fresh sync, so the address sync runs only after the zone has emitted.
            accountViewModel.getCurrentZone().observe(lifeCycleOwner, Observer<Boolean> {
                this.viewModel.alertMessage = accountViewModel.alertMessage
                this.syncAddresses(countAddress, addressAdapter)
            })
        } else {
            this.syncAddresses(countAddress, addressAdapter);
        }

        countAddress.observe(lifeCycleOwner, AddressCountObserver(this))

        // Swipe refresh calls sync without observing the returned LiveData, unlike syncAddresses.
        this.findViewById<StandartSwipeRefreshLayout>(R.id.refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    ctx.viewModel.sync(true, true, true)
                }
            })

    }

    /**
     * Each call observes the LiveData returned by sync with a new AddressSyncObserver owned by
     * this activity, so repeated calls add further observers.
     */
    fun syncAddresses(
        countAddress: MutableLiveData<Int>,
        addressAdapter: AddressAdapter
    ) {
        this.viewModel
            .sync(true, true, true)
            .observe(this, AddressSyncObserver(this, addressAdapter, countAddress))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar up arrow just closes this screen.
        if (item?.itemId == android.R.id.home) {
            this@AddressActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AddressFieldsActivity.resultCodeAddressFields) {
            this.viewModel.list
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
