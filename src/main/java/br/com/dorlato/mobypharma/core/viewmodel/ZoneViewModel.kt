/*
 * Defines the contract zone-picking screens rely on: listZones starts loading into a list for an
 * activity, setLocation supplies a possibly null location, and onClick handles a chosen item.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

abstract class ZoneViewModel(application: Application): BaseViewModel(application) {

    abstract fun listZones(listView: RecyclerView, activity: BaseActivity)
    abstract fun onClick(model: IModel)
    abstract fun setLocation(location: Location?)

}
