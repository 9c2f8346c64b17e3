/*
 * Shows the store list and a horizontal row of social and contact entries, both loaded from
 * ContactViewModel, and passes the device's last known location to the store adapter. onCreateView
 * keeps the host MainActivity when isOnMainActivity is set, and onViewCreated builds the view
 * model, adapters and click handlers. loadContacts runs either straight away or when the host's
 * tabContactEnterObserver emits true, and again from onResume. Taps on social entries lead to
 * calls, email, a browser or an installed app. Permission answers come back in
 * onRequestPermissionsResult, which reads the lastCallRequested value saved before CALL_PHONE was
 * requested.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ContactViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.core.utils.SocialStrings
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.InstitutionalActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.StoreContactActivity
import br.com.dorlato.mobypharma.view.adapter.ContactAdapter
import br.com.dorlato.mobypharma.view.adapter.SocialContactAdapter
import com.facebook.FacebookSdk
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

/**
 * When isOnMainActivity is true the host must be MainActivity, and contacts load only once its
 * contact tab is entered.
 */
class ContactFragment(var isOnMainActivity: Boolean = false) : Fragment() {

    /**
     * Assigned only when isOnMainActivity is true, and every read is guarded by the same flag,
     * since reading it unassigned throws.
     */
    private lateinit var parentAct: MainActivity
    private lateinit var viewModel: ContactViewModel
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var socialContactAdapter: SocialContactAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (isOnMainActivity)
            // The cast throws ClassCastException if the flag is set but the host is not
            // MainActivity.
            parentAct = activity as MainActivity

        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory takes the Application, and activity!! throws if the fragment is not
        // attached.
        var factory = ContactViewModelFactory(this.activity!!.application)
        viewModel = ViewModelProviders.of(this, factory).get(ContactViewModel::class.java)

        // loading observer
        viewModel.loading.observe(this, Observer<Boolean> { isOnLoading->
            view!!.findViewById<View>(R.id.viewLoading)
                    .findViewById<View>(R.id.viewLoading_mask)
                    .visibility = if (isOnLoading == true) View.VISIBLE else View.GONE

            // The progress indicator follows the mask, and a null or false value hides both.
            view!!.findViewById<View>(R.id.viewLoading)
                    .findViewById<View>(R.id.viewLoading_progress)
                    .visibility = if (isOnLoading == true) View.VISIBLE else View.GONE
        })

        contactAdapter = ContactAdapter()
        view!!.findViewById<RecyclerView>(R.id.listView).run {
            adapter = contactAdapter
            // A grid with one column lays the stores out as a single vertical list.
            layoutManager = GridLayoutManager(activity?.applicationContext, 1)
            setHasFixedSize(true)
        }

        // contact list
        socialContactAdapter = SocialContactAdapter()
        // Social entries scroll sideways, and the layout manager uses the application context
        // obtained from FacebookSdk.
        val mLayoutManager = LinearLayoutManager(FacebookSdk.getApplicationContext())
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.contactListView).apply {
            layoutManager = mLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = socialContactAdapter
        }

        // Inside MainActivity, each true emission from the tab observer reloads the data; when
        // standalone, loading starts at once.
        if (isOnMainActivity) {
            parentAct.tabContactEnterObserver.observe(this, Observer { enterTab ->
                if (enterTab == true) {
                    loadContacts()
                }
            })
        } else {
            loadContacts()
        }

        socialContactAdapter.setOnClickItem(object: SocialContactAdapter.OnClickItem {
            override fun onClick(model: IModel) {
                // The cast throws ClassCastException if the adapter ever passes anything other
                // than a SocialModel.
                val socialModel:SocialModel = model as SocialModel

                // The first dispatch goes by type (INFO, PHONE, EMAIL); the literal "social" type
                // then dispatches again by nome.
                if (socialModel.type == EnumSocial.Social.INFO.string) {
                    val it = Intent(activity, InstitutionalActivity::class.java)
                    it.putExtra("EXTRA_INSTITUTIONAL", socialModel)
                    startActivity(it)
                } else if (socialModel.type == EnumSocial.Social.PHONE.string) {
                    val phoneNo = "tel:" + socialModel.valor!!.trim() // NEED TO PREFIX "tel:" to number! (very important)
                    if (checkCallPermission()) {
                        val callIntent = Intent(Intent.ACTION_CALL, Uri.parse(phoneNo))
                        startActivity(callIntent)
                    } else {
                        // Saved with its "tel:" prefix so onRequestPermissionsResult can place
                        // this call once CALL_PHONE is granted.
                        lastCallRequested = phoneNo
                        requestCallPermission()
                    }
                } else if(socialModel.type == EnumSocial.Social.EMAIL.string) {
                    // The message/rfc822 type narrows the chooser to mail apps, with valor as the
                    // recipient.
                    ShareCompat.IntentBuilder.from(requireActivity())
                            .setType("message/rfc822")
                            .addEmailTo(socialModel.valor!!.trim())
                            .startChooser()
                } else if(socialModel.type == "social") {
                    if(socialModel.nome == EnumSocial.Social.WEBSITE.string){
                        val uri = Uri.parse(socialModel.valor)
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(it)
                    }else if(socialModel.nome == EnumSocial.Social.INSTAGRAM.string) {
                        // First tries the Instagram app URI bound to its package; if no such app
                        // is installed, ActivityNotFoundException falls back to the browser URL
                        // with the same handle.
                        val uri = Uri.parse(SocialStrings.instagramPackageURL + socialModel.valor)
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        it.setPackage(SocialStrings.instagramPackage)

                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            val uri2 = Uri.parse(SocialStrings.instagramBrowserURL + socialModel.valor)
                            val intent2 = Intent(Intent.ACTION_VIEW, uri2)
                            startActivity(intent2)
                        }

                    }else if(socialModel.nome == EnumSocial.Social.TWITTER.string) {
                        // Removes every "@", so "@store" becomes "store" before it is appended to
                        // either URL.
                        val twitter = socialModel.valor!!.replace("@", "")
                        try {
                            // No package is set here, so the browser fallback runs only when
                            // nothing at all can handle the app URL.
                            val it = Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.twitterPackageURL + twitter))
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            val it = Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.twitterBrowserURL + twitter))
                            startActivity(it)
                        }
                    }else if(socialModel.nome == EnumSocial.Social.GOOGLEPLUS.string) {
                        // Opens a fixed URL and ignores valor.
                        val it = Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.googlePlusBrowserURL))
                        startActivity(it)
                    }else if(socialModel.nome == EnumSocial.Social.YOUTUBE.string) {
                        // valor is used as a full URL, first limited to the YouTube package and
                        // then offered to any handler.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setPackage(SocialStrings.youtubePackage)
                            intent.data = Uri.parse(socialModel.valor)
                            startActivity(intent)
                        } catch (e:ActivityNotFoundException) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(socialModel.valor)
                            startActivity(intent)
                        }
                    }else if(socialModel.nome == EnumSocial.Social.FACEBOOK.string) {
                        // On a null valor, toString() gives the text "null" rather than throwing.
                        val pageUrl = socialModel.valor.toString()
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setPackage(SocialStrings.facebookPackage)
                            intent.data = Uri.parse(SocialStrings.facebookPackageURL + pageUrl)
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(SocialStrings.facebookBrowserURL + pageUrl)
                            startActivity(intent)
                        }
                    }else if(socialModel.nome == EnumSocial.Social.WHATSAPP.string) {
                        // Prefixes "55" to the result of onlyNumbers; for example, if it returns
                        // "11999990000", the number becomes "5511999990000".
                        val phoneNumber: String = "55" + StringUtil().onlyNumbers(socialModel.valor)

                        val apiUrl = SocialStrings.whatsappBrowserURL + phoneNumber
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(apiUrl)
                        }

                        startActivity(intent)
                    }
                }
            }
        })

        // Call screen for shop
        contactAdapter.setOnClickItem(object: ContactAdapter.OnClickItem {
            // A store tap opens StoreContactActivity with the tapped model under "EXTRA_STORE".
            override fun onClick(model: StoreContactModel) {
                val it = Intent(activity, StoreContactActivity::class.java)
                it.putExtra("EXTRA_STORE", model)
                startActivity(it)
            }
        });
    }

    /**
     * Reads the tab LiveData's current value, so returning to an open contact tab reloads without
     * waiting for a new emission.
     */
    override fun onResume() {
        super.onResume()

        if (isOnMainActivity) {
            if (parentAct.tabContactEnterObserver.value == true) {
                loadContacts()
            }
        } else {
            loadContacts()
        }
    }

    /**
     * Shows the spinner, then either asks for location permission or fetches the last location,
     * and finally subscribes to both lists. Both list observers reset loading to false, so the
     * first list to arrive hides the spinner. The lists load whether or not location is available.
     */
    fun loadContacts(){
        viewModel.loading.value = true

        if(!checkLocationPermission()) {
            // The flag limits the permission prompt to once per fragment instance, even though
            // onResume and tab entries call this method repeatedly.
            if (!locationPermissionRequested) {
                locationPermissionRequested = true
                requestLocationPermission()
            }
        } else {
            // getLastLocation never returns null as written, but the Task can succeed with a null
            // Location, which setLocation passes on unchanged.
            getLastLocation()!!.addOnSuccessListener(object : OnSuccessListener<Location?> {
                override fun onSuccess(location: Location?) {
                    setLocation(location)
                }
            })
        }

        viewModel.getList().observe(this@ContactFragment, Observer {list ->
            var items = arrayListOf<IModel>()
            // Copied into an ArrayList<IModel> so the list can be passed to the adapter's swap.
            items.addAll(list)
            contactAdapter.swap(items)

            viewModel.loading.value = false
        })

        // observe the social contacts and load in list
        viewModel.getSocialList().observe(this@ContactFragment, Observer {list ->
            var items = arrayListOf<IModel>()
            list.forEach { module ->
                val socialModel:SocialModel = module as SocialModel
                // Entries with a null or empty valor are dropped, so the click handler's valor!!
                // only runs on entries from this list that have a value.
                if(!socialModel.valor.isNullOrEmpty())
                    items.add(socialModel)
            }
            socialContactAdapter.swap(items)

            viewModel.loading.value = false
        })
    }

    fun setLocation(location: Location?){
        // Returns early if the view is gone or the list's adapter is not a ContactAdapter; for
        // example, a location that arrives after the view is destroyed is ignored.
        val adapter: ContactAdapter = view?.findViewById<RecyclerView>(R.id.listView)?.adapter as? ContactAdapter ?: return
        adapter.location = location
        // A full refresh redraws every store row with the new location.
        adapter.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Make sure it's our original LOCATION request
        if (requestCode == BaseActivity.reqLocationPermission) {
            // An empty result means the request was cancelled; both that and a denial leave the
            // location unset, while the lists still load.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) return
            // Builds a fresh client here instead of going through getLastLocation.
            val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity as Activity)
            mFusedLocationClient.lastLocation
                    .addOnSuccessListener(object : OnSuccessListener<Location?> {
                        override fun onSuccess(location: Location?) {
                            setLocation(location)

                        }
                    })
        } else if (requestCode == BaseActivity.reqCall) {
            // Only place the call if the permission was actually granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // lastCallRequested already carries the "tel:" prefix added in the click handler.
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse(lastCallRequested))
                startActivity(callIntent)
            }
        } else {
            // Any other request code is passed to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /* GPS */
    fun checkLocationPermission(): Boolean {
        // Checks only fine location, and activity!! throws when the fragment is detached.
        val result = ContextCompat.checkSelfPermission(activity!!.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /* CALL */
    fun checkCallPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(activity!!.applicationContext, Manifest.permission.CALL_PHONE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Never reset, so a denied location request is not asked again by this instance.
     */
    private var locationPermissionRequested = false
    private var lastCallRequested:String? = null

    /**
     * Created lazily on the first call to getLastLocation and reused afterwards.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    fun requestLocationPermission() {
        // Below Android M, permissions are granted at install, so no runtime request is made and
        // no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission())
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        BaseActivity.reqLocationPermission)
        }
    }

    fun requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkCallPermission())
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                        BaseActivity.reqCall)
        }
    }

    /**
     * Creates the client from the host activity on first use; the returned Task may complete with
     * a null Location if none is cached.
     */
    fun getLastLocation(): Task<Location>? {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.activity as Activity)
        }
        return fusedLocationClient!!.lastLocation
    }

}
