/*
 * Shows the stores near the device as zones and saves the one the user picks. listZones keeps the
 * activity and RecyclerView, then either requests location permission or reads the last location
 * and passes it to setLocation. setLocation asks getStores for stores of type "2", binds the
 * adapter when the list arrives, and installs the click handler. A click goes through onClick to
 * changeZone, which writes the store's id, type, tenant and name into user prefs and Tenant.
 * listZones must run before setLocation, because setLocation dereferences activity and listView
 * with !!.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreMultitenantZoneViewModel(application: Application, var repository: HeadquarterRepository): ZoneViewModel(application) {

    /**
     * Null until listZones sets them; setLocation and the click handler read both.
     */
    var activity: BaseActivity? = null
    var listView: RecyclerView? = null

    /**
     * Created once per ViewModel and reused on every setLocation call.
     */
    val adapter = StoreZoneAdapter()

    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        // Stays true until the observer in setLocation receives the store list.
        this.loading.value = true
        this.activity = activity
        this.listView = listView

        // Without permission, this only requests it; setLocation is not reached from this call.
        if (!activity.checkLocationPermission()) {
            activity.requestLocationPermission()
        }
        else {
            // The reported location may be null, and setLocation accepts that.
            val task = activity.getLastLocation()!!
            task.addOnSuccessListener { location ->
                this.setLocation(location)
            }
        }
    }

    override fun onClick(model: IModel) {
        // The cast needs a StoreModel, and tenantId and nome must be non-null. Otherwise this
        // throws before any preference is written.
        val store = model as StoreModel
        val id = store.apiid.toString()
        val type = store.idTipoLoja.toString()
        val tenant = store.tenantId!!
        val name = store.nome!!

        changeZone(id, type, tenant, name)
    }

    fun getStores(storeType: String, location: Location?): LiveData<List<IModel>> {
        // A new LiveData on each call. It is empty until the request finishes, then set once.
        val retorno: MutableLiveData<List<IModel>> = MutableLiveData()

        repository.getStoreMultitenantZone(storeType, 0, 100, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Both results and errors end in a value, so the observer always runs and
                    // clears loading.
                    if (it.isNotEmpty()){
                        retorno.value = it
                    }
                    else{
                        retorno.value = emptyList()
                    }
                }, {
                    retorno.value = emptyList()
                    // An empty list has already been posted by now. The error itself goes to
                    // ApiExceptionRequest tagged "getStores".
                    ApiExceptionRequest(it, "getStores")
                })

        return retorno
    }

    override fun setLocation(location: Location?) {
        adapter.location = location
        val prefs = UserPrefs(application)

        val retemCmdOnline = "2"

        // Bound to the activity's lifecycle. Each setLocation call observes its own fresh
        // LiveData.
        getStores(retemCmdOnline, location).observe(activity!!, Observer {
            loading.value = false

            val list = ArrayList<IModel>()
            list.addAll(it)

            // The adapter and layout manager are reattached each time a list arrives.
            this.listView!!.adapter = adapter
            this.listView!!.layoutManager = LinearLayoutManager(activity)

            adapter.swap(list)

            // A click always saves the zone first. A guest returns result 200 immediately. A
            // logged-in user returns 310, after linkUser succeeds and the address sync starts when
            // linkUserToZone is set, at once otherwise. A failed link leaves the activity open.
            adapter.setOnClickItem(object : StoreZoneAdapter.OnClickItem{
                override fun onClick(model: IModel) {
                    this@StoreMultitenantZoneViewModel.onClick(model)
                    // Scoped to the activity, so both calls return that activity's existing
                    // instances if present, or create them through the factories.
                    val accountViewModel: AccountViewModel = ViewModelProviders.of(this@StoreMultitenantZoneViewModel.activity!!, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
                    val addressViewModel: AddressViewModel = ViewModelProviders.of(this@StoreMultitenantZoneViewModel.activity!!, AddressViewModelFactory(application)).get(AddressViewModel::class.java)

                    if (prefs.logged){
                        if (ZoneSettings.linkUserToZone)
                            // linkUser must return non-null here. The sync and result run only in
                            // the success callback.
                            accountViewModel.linkUser()!!.subscribe({
                                addressViewModel.sync(true, false, true)
                                this@StoreMultitenantZoneViewModel.activity!!.setResult(310)
                                this@StoreMultitenantZoneViewModel.activity!!.finish()
                            }, {
                                ApiExceptionRequest(it, "linkUser")
                            })
                        else {
                            this@StoreMultitenantZoneViewModel.activity!!.setResult(310)
                            this@StoreMultitenantZoneViewModel.activity!!.finish()
                        }
                    }
                    else{
                        this@StoreMultitenantZoneViewModel.activity!!.setResult(PickZoneActivity.OK)
                        this@StoreMultitenantZoneViewModel.activity!!.finish()
                    }
                }
            })
        })
    }

    companion object{

        /**
         * Lives in the companion so it needs no ViewModel instance.
         */
        fun changeZone(id: String, type: String, tenant: String, name: String){
            val prefs = App.userPrefs
            // Only the name is trimmed. Tenant.id is set in memory and the same tenant is also
            // persisted in prefs.
            prefs.zoneNameSelected = name.trim()
            prefs.zoneStoreIdSelected = id
            prefs.zoneStoreTypeSelected = type
            Tenant.id = tenant
            prefs.zoneTenantSelected = tenant
        }
    }
}
