/*
 * Builds a pickable list of nearby stores for zone selection. listZones keeps the screen and list,
 * checks location permission and passes the last known location to setLocation. setLocation loads
 * both store types through getStores, merges them with section headers and binds them to the
 * shared adapter. A tap saves the chosen store to UserPrefs and closes the screen with
 * PickZoneActivity.OK. listZones must run first, since setLocation dereferences activity and
 * listView with !!.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreZoneViewModel(application: Application, var repository: HeadquarterRepository)
    : ZoneViewModel(application) {


    val adapter: StoreZoneAdapter = StoreZoneAdapter()
    /**
     * Null until listZones sets it; setLocation uses it as lifecycle owner, as the source of
     * strings and drawables, and as the screen to finish.
     */
    var activity: BaseActivity? = null
    var listView: RecyclerView? = null


    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        loading.value = true
        this.activity = activity
        this.listView = listView

        // Without permission only a request is made; loading stays true and this method does not
        // go on to setLocation.
        if (!activity.checkLocationPermission()) {
            activity.requestLocationPermission()
        } else {
            activity.lastLocation!!
                    .addOnSuccessListener(OnSuccessListener<Location> {
                        setLocation(it)
                    })
        }
    }

    override fun onClick(model: IModel) {
        // Precondition: model is a StoreModel; any other IModel makes this cast throw.
        model as StoreModel

        val prefs = UserPrefs(application)
        prefs.zoneNameSelected = model.nome?.trim()
        // idTipoLoja holds the 0 or 1 that setLocation writes when it builds the sectioned list.
        prefs.zoneStoreIdSelected = model.apiid.toString()
        prefs.zoneStoreTypeSelected = model.idTipoLoja.toString()
    }


    /**
     * Returns a new LiveData per call, set on the main thread; an empty result and an error both
     * give an empty list, so the observer still runs and can clear loading.
     */
    fun getStores( storeType: String, location: Location?): LiveData<List<IModel>>{
        val retorno = MutableLiveData<List<IModel>>()


        repository.getStoreZone(storeType, 0, 100, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    if(res.isNotEmpty()){
                        retorno.value = res as List<IModel>

                    } else {
                        retorno.value = emptyList()
                    }
                }, {err ->
                    retorno.value = emptyList()
                    ApiExceptionRequest(err, "getStores")
                })


        return retorno
    }

    override fun setLocation(location: Location?) {
            adapter.location = location
            val stores = getStores("0", location)
            stores.observe(activity!!, Observer { drugstore ->
                val compoundMedicine = getStores("1", location)
                compoundMedicine.observe(activity!!, Observer { compoundMedicineStore ->
                    loading.value = false

                    // The compound list alone stays the result when drugstores are empty or
                    // ZoneSettings.onlyCompoundMedicine is set.
                    var retorno = compoundMedicineStore
                    // Neither store type has real entries: show the empty state
                    if ((drugstore.isEmpty() || drugstore.first() is EmptyModel)
                            && (compoundMedicineStore.isEmpty() || compoundMedicineStore.first() is EmptyModel)) {

                        retorno = emptyList()
                    }

                    else{
                        // Example: 2 drugstores and 3 compound stores with the setting off give 7
                        // rows: drugstore header, 2 stores, compound header, 3 stores. With the
                        // setting on, only the 3 compound stores show, with no headers.
                        if(drugstore.isNotEmpty() && drugstore.first() !is EmptyModel && ZoneSettings.onlyCompoundMedicine.not()) {
                            retorno  = arrayListOf<IModel>()
                            retorno.add(SubtitleModel(activity!!.getString(R.string.label_drugstore),
                                    activity!!.getDrawable(R.drawable.ic_pharmacy)))
                            // Overwrites each store's type so onClick saves 0 for this section and
                            // 1 for the compound section below.
                            drugstore.forEach{it as StoreModel; it.idTipoLoja = 0}
                            retorno.addAll(drugstore)

                            retorno.add(SubtitleModel(activity!!.getString(R.string.label_compound_medicine),
                                    activity!!.getDrawable(R.drawable.ic_herbal)))

                            compoundMedicineStore.forEach{it as StoreModel; it.idTipoLoja = 1}
                            retorno.addAll(compoundMedicineStore)
                        }

                    }

                    listView!!.adapter = adapter
                    listView!!.layoutManager = LinearLayoutManager(activity)

                    adapter.swap(retorno)
                    adapter.setOnClickItem(object : StoreZoneAdapter.OnClickItem {
                        override fun onClick(model: IModel) {
                            this@StoreZoneViewModel.onClick(model)
                            activity!!.setResult(PickZoneActivity.OK)
                            activity!!.finish()
                        }

                    })
                })

            })


    }
}
