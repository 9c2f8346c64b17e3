/*
 * Shows a list of zones to pick from, and ZoneViewModel drives it. The view model's loading flag
 * shows or hides a mask and a progress view, its non-empty alert messages go to showMessage, and
 * listZones fills the RecyclerView. When the location permission request returns, the last known
 * location is passed to the view model.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ZoneViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.ZoneViewModel

import com.google.android.gms.location.LocationServices

class PickZoneActivity : BaseActivity() {
    private lateinit var zoneViewModel: ZoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_zone)

        // The provider scopes the view model to this activity, so it is kept across configuration
        // changes.
        zoneViewModel = ViewModelProviders.of(this, ZoneViewModelFactory(application)).get(ZoneViewModel::class.java)
        zoneViewModel.loading.observe(this, Observer {
            // Comparing with true treats a null value as not loading, which hides both views.
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (it == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        zoneViewModel.alertMessage.observe(this, Observer {
            // Null or empty messages are ignored, so clearing the message shows nothing.
            if (it != null && it.length > 0) {
                showMessage(it)
            }
        })

        findViewById<RecyclerView>(R.id.listViewZones).let { view -> zoneViewModel.listZones(view, this) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Success and failure both call setLocation, so the view model always gets an answer; a
        // null location means none is available.
        if (requestCode == reqLocationPermission) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener {
                zoneViewModel.setLocation(it)
            }.addOnFailureListener {
                zoneViewModel.setLocation(null)
            }
        }
    }

    companion object {
        const val OK = 200
    }
}
