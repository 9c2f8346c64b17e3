/*
 * Shows cities from HeadquarterRepository in a RecyclerView; a tap saves the city as the selected
 * zone in UserPrefs and closes the hosting activity with a result code. listZones must run first,
 * because it fills the three lateinit view models that onClick and resetSettings use, and calling
 * either before it throws. After the shared onClick, a tap either links the user, refreshes
 * settings or finishes at once, depending on login state and the ZoneSettings flags.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.CityAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CityZoneViewModel(application: Application, var repository: HeadquarterRepository) : ZoneViewModel(application) {

    lateinit var settingsViewModel: SettingsViewModel
    lateinit var accountViewModel: AccountViewModel
    lateinit var addressViewModel: AddressViewModel

    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        settingsViewModel = ViewModelProviders.of(activity as FragmentActivity, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)
        accountViewModel = ViewModelProviders.of(activity, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
        addressViewModel = ViewModelProviders.of(activity, AddressViewModelFactory(application)).get(AddressViewModel::class.java)

        val adapter = CityAdapter()
        // On each emission the observer reattaches the adapter and a new LinearLayoutManager, then
        // swaps in the list, which is empty when the request fails.
        getCities().observe(activity as LifecycleOwner, Observer {
            listView.adapter = adapter
            listView.layoutManager = LinearLayoutManager(activity)
            adapter.swap(it)
        })

        adapter.setOnClickItem(object : CityAdapter.OnClickItem {
            override fun onClick(model: IModel) {
                val userPrefs = UserPrefs(application)
                this@CityZoneViewModel.onClick(model)

                // Outcomes: logged in with linkUserToZone waits for the link before syncing and
                // closing. Logged in otherwise closes with 310, directly or after a settings
                // refresh. Logged out closes with PickZoneActivity.OK, or with 200 after a refresh
                // when contactUpdateOnSwitch is set.
                if(userPrefs.logged){
                    if (ZoneSettings.linkUserToZone) {
                        accountViewModel.linkUser()!!
                                .subscribe({
                                    addressViewModel.sync(getApiAndRefreshBD = true, startLoading = false, stopLoadingOnFinish = true)
                                    if (ZoneSettings.contactUpdateOnSwitch) {
                                        resetSettings(activity)
                                    } else {
                                        activity.setResult(310)
                                        activity.finish()
                                    }
                                }, {
                                    // A failed link goes to ApiExceptionRequest and the activity
                                    // stays open.
                                    ApiExceptionRequest(it, "linkUser")
                                })
                    } else if (ZoneSettings.contactUpdateOnSwitch) {
                        resetSettings(activity)
                    } else {
                        activity.setResult(310)
                        activity.finish()
                    }
                }else{
                    if (ZoneSettings.contactUpdateOnSwitch) {
                        resetSettings(activity, 200)
                    }else{
                        activity.setResult(PickZoneActivity.OK)
                        activity.finish()
                    }
                }
            }
        })
    }

    override fun setLocation(location: Location?) {
    }

    override fun onClick(model: IModel) {

        // Smart cast: any IModel that is not a CityModel throws ClassCastException here, so the
        // adapter must supply CityModel items.
        model as CityModel

        val userPrefs = UserPrefs(application)
        userPrefs.zoneCityNameSelected = model.name
        userPrefs.zoneCityUFSelected = model.uf
        // City and state are joined, so name Campinas with uf SP is stored as Campinas - SP.
        userPrefs.zoneNameSelected = model.name + " - " + model.uf

        // The city's tenant replaces the global Tenant.id and is persisted only with zone
        // aggregation; otherwise the current tenant stays.
        if (ZoneSettings.zoneAgregation) {
            Tenant.id = model.tenant
            userPrefs.zoneTenantSelected = model.tenant
        }

        if (ZoneSettings.linkUserToZone && userPrefs.logged) {
            accountViewModel.linkUser()!!
                    .subscribe({
                        addressViewModel.sync(getApiAndRefreshBD = true, startLoading = false, stopLoadingOnFinish = true)
                    }, {
                        ApiExceptionRequest(it, "linkUser")
                    })
        }
    }

    fun resetSettings(activity: BaseActivity, resultCode: Int = 310) {
        UserPrefs(application).institutionalVersion = 0

        // The activity closes only when the update emits true; false leaves it open.
        settingsViewModel.updateSettings().subscribe {
            if (it) {

                activity.setResult(resultCode)
                activity.finish()
            }
        }
    }

    fun getCities(): LiveData<List<IModel>> {
        val retorno = MutableLiveData<List<IModel>>()

        // Repository work runs on the io scheduler and results arrive on the main thread, where
        // assigning LiveData.value is allowed.
        loading.value = true
        repository.getCities()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    loading.value = false
                    if (it!!.size > 0) {
                        // Null entries are dropped, so three cities with one null yield two items.
                        retorno.value = it.filterNotNull()
                    } else {
                        retorno.value = emptyList()
                    }
                }, {
                    retorno.value = emptyList()
                    ApiExceptionRequest(it, "getCities")
                })
        // Returned at once, before the request completes; observers receive the list only when it
        // arrives.
        return retorno
    }
}
