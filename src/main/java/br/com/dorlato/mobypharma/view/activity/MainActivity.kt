/*
 * Hosts the app's main screen: a five-page tab pager with orders, alarms, news, a loyalty or
 * contact page, and profile, plus a floating button that opens four ways to start a new order.
 * onCreate must run in a set order: preferences and the data binding come first, then the pager,
 * the tabs, the view models and their observers. Shared MutableLiveData fields (counts, loading
 * flags, tab position, refresh flags) act as a bus: outside code writes them and the observers
 * here redraw tab badges, menu items and the filter dialog. Results from child activities come
 * back through onActivityResult, which starts order creation or sets the refresh flags.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.mobypharma.BootReceiver
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.factory.LoyaltyViewModelFactory
import br.com.dorlato.mobypharma.core.factory.NewsViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.NetworkAvailability
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.ViewAnimationUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.core.viewmodel.NewsViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.databinding.ActivityMainBinding
import br.com.dorlato.mobypharma.view.fragment.AlarmActionDialogFragment
import br.com.dorlato.mobypharma.view.fragment.AlarmFragment
import br.com.dorlato.mobypharma.view.fragment.ContactFragment
import br.com.dorlato.mobypharma.view.fragment.LoyaltyFragment
import br.com.dorlato.mobypharma.view.fragment.NewsFragment
import br.com.dorlato.mobypharma.view.fragment.OrderActionDialogFragment
import br.com.dorlato.mobypharma.view.fragment.OrderFilterDialogFragment
import br.com.dorlato.mobypharma.view.fragment.OrderFragment
import br.com.dorlato.mobypharma.view.fragment.ProfileFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory

import java.io.Serializable

import kotlin.jvm.internal.Ref

import me.samlss.lighter.shape.OvalShape

class MainActivity : BaseActivity() {

    /**
     * Data binding for activity_main; it is assigned in onCreate, so showFabAdd and the
     * floating-button listeners must not run before that.
     */
    private lateinit var bi: ActivityMainBinding
    lateinit var  userPrefs: UserPrefs

    private var networkAvailability: NetworkAvailability? = null
    private var networkConnected = false

    var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    lateinit var stringUtil: StringUtil

    /**
     * Latest text typed in the order SearchView, kept so other code can read the active query.
     */
    var querySearchOrder = ""
    var orderCountAll = MutableLiveData<Int>()
    var orderCountCalculated = MutableLiveData<Int>()
    var orderCountPaid = MutableLiveData<Int>()
    var orderCountNaoLidos = MutableLiveData<Int>()
    /**
     * True while the floating-button sub-options are expanded; it takes the value returned by
     * ViewAnimationUtil.rotateFab on each click.
     */
    var isRotate = false
    /**
     * Built when the activity is constructed; the order SearchView filters it on every keystroke.
     */
    val orderAdapter = OrderAdapter(this)
    var orderLoading = MutableLiveData<Boolean>()
    /**
     * One dialog instance is reused for every filter tap, and the order count observers push badge
     * numbers into it.
     */
    val orderFilterDialog = OrderFilterDialogFragment()
    val orderActionDialog = OrderActionDialogFragment()
    var orderRefreshObserver = MutableLiveData<Boolean>()
    var orderRefreshObserverOnlyDB = MutableLiveData<Boolean>()

    val alarmActionDialog = AlarmActionDialogFragment()
    var alarmCount = MutableLiveData<Int>()
    /**
     * Latest text typed in the alarm SearchView, the alarm counterpart of querySearchOrder.
     */
    var querySearchAlarm = ""
    var alarmAdapter = AlarmAdapter(this)

    /**
     * Read by the menu observer in onCreateOptionsMenu to decide which search and filter items
     * each tab shows.
     */
    var tabPositionObserver = MutableLiveData<Int>()
    var tabNewsBadge = MutableLiveData<Int>()
    var tabNewsEnterObserver = MutableLiveData<Boolean>()
    var tabAlarmEnterObserver = MutableLiveData<Boolean>()
    var tabContactEnterObserver = MutableLiveData<Boolean>()
    var tabLoyaltyEnterObserver = MutableLiveData<Boolean>()

    /**
     * Set to true in onStop; CollapseAllObserver receives both search items when it changes.
     */
    var collapseAllMenuItem = MutableLiveData<Boolean>()

    lateinit var accountViewModel: AccountViewModel
    lateinit var addressViewModel: AddressViewModel
    lateinit var orderViewModel: OrderViewModel
    lateinit var newsViewModel: NewsViewModel
    lateinit var alarmViewModel: AlarmViewModel
    lateinit var doseViewModel: DoseViewModel
    lateinit var loyaltyViewModel: LoyaltyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stringUtil = StringUtil(application)

        enableLembreteBootReceiver()

        showPrivacyTermIfNotAccepted()

        // When a notification names an activity, that activity is started by class name on top of
        // this one, and the EXTRA_ID value is passed along.
        if (!intent.getStringExtra(EXTRA_OPEN_ACTIVITY_NAME).isNullOrBlank()) {
            val intent = Intent()
            intent.setClassName(this, this.intent.getStringExtra(EXTRA_OPEN_ACTIVITY_NAME)!!)
            intent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, this.intent.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string))
            startActivity(intent)
        }

        // Must be assigned before showFabAdd and setupViewPager, which both read userPrefs.
        userPrefs = UserPrefs(applicationContext)
        bi = DataBindingUtil.setContentView(this, R.layout.activity_main)

        showFabAdd()

        // Each tap flips the open state and animates the four sub-option layouts in or out
        // together, so they are always all shown or all hidden.
        bi.fabAdd.setOnClickListener {
            isRotate = ViewAnimationUtil.rotateFab(it, !isRotate)
            if (isRotate) {
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderText)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderGallery)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderBarcode)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderCamera)
            } else {
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderText)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderGallery)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderBarcode)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderCamera)
            }
        }
        // Each sub-option layout is prepared once here, before any tap can toggle it.
        ViewAnimationUtil.init(bi.layoutFabAddOrderText)
        ViewAnimationUtil.init(bi.layoutFabAddOrderGallery)
        ViewAnimationUtil.init(bi.layoutFabAddOrderBarcode)
        ViewAnimationUtil.init(bi.layoutFabAddOrderCamera)
        // Camera and gallery picks are set to use the temporary files directory, with a fixed file
        // name for the new order attachment.
        this.cameraGallerySetOptions(DIR_TEMP_FILES(applicationContext), "new_order_file.jpg")

        bi.fabAddOrderText.setOnClickListener(OrderInsertClickListener(this))
        bi.fabAddOrderCamera.setOnClickListener(CameraClickListener(this))
        bi.fabAddOrderGallery.setOnClickListener(GalleryClickListener(this))
        bi.fabAddOrderBarcode.setOnClickListener(BarcodeClickListener(this))

        // Seeded with 0 because the tab observer tests for value == 0. A null value would fail
        // that test, so the order search and filter items would show before any count arrives.
        orderCountAll.value = 0
        alarmCount.value = 0

        networkAvailability = NetworkAvailability.getInstance()
        // The receiver is unregistered in onDestroy; the null check there covers the case where
        // this line was never reached.
        networkAvailability!!.registerNetworkAvailability(this, receiver)

        viewPager = findViewById(R.id.viewpager)
        setupViewPager(viewPager)

        supportActionBar!!.elevation = 0f

        tabLayout = findViewById(R.id.tabs)
        tabLayout!!.setupWithViewPager(viewPager)

        val viewPagerAdapter = viewPager!!.adapter as ViewPagerAdapter
        // Tabs are indexed the same way as the adapter's pages, so tab i gets the icon of page i.
        for (i in 0..viewPagerAdapter.count - 1) {
            tabLayout!!.getTabAt(i)!!.setIcon(viewPagerAdapter.getPageIcon(i))
        }
        // The action bar title comes from getPageTitle2, because getPageTitle returns an empty
        // string to keep text off the tabs.
        title = viewPagerAdapter.getPageTitle2(tabLayout!!.selectedTabPosition)

        tabLayout!!.addOnTabSelectedListener(TabSelectedListener(this))

        // A notification for any activity whose name contains "dose" opens on page 1, the alarm
        // tab.
        if (intent.hasExtra(EXTRA_OPEN_ACTIVITY_NAME) && intent.getStringExtra(EXTRA_OPEN_ACTIVITY_NAME).toLowerCase().contains("dose")) {
            viewPager!!.currentItem = 1
        }

        accountViewModel = ViewModelProviders.of(this, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
        addressViewModel = ViewModelProviders.of(this, AddressViewModelFactory(application)).get(AddressViewModel::class.java)
        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)
        newsViewModel = ViewModelProviders.of(this, NewsViewModelFactory(application)).get(NewsViewModel::class.java)
        alarmViewModel = ViewModelProviders.of(this, AlarmViewModelFactory(application)).get(AlarmViewModel::class.java)
        doseViewModel = ViewModelProviders.of(this, DoseViewModelFactory(application)).get(DoseViewModel::class.java)
        loyaltyViewModel = ViewModelProviders.of(this, LoyaltyViewModelFactory(application)).get(LoyaltyViewModel::class.java)

        // The news badge count is copied into tabNewsBadge. That observer and the
        // orderCountNaoLidos observer both redraw every tab, keeping the currently shown page
        // highlighted.
        newsViewModel.getBadge().observe(this, Observer {
            tabNewsBadge.value = it
        })
        tabNewsBadge.observe(this, Observer {
            updateTabIcons(viewPager!!.currentItem)
        })

        orderCountNaoLidos.observe(this, Observer {
            updateTabIcons(viewPager!!.currentItem)
        })

        // Draws the custom tab views once at start, with index 0 highlighted.
        updateTabIcons(0)

        if (UserPrefs(applicationContext).logged) {
            if (!userPrefs.tourOrderViewed) {
                tour()
            }
        }

        // The extra holds a tab index as text, for example "2" for the news page. The tab strip
        // and the pager are both moved to it. A value that is not numeric makes toInt throw
        // NumberFormatException.
        if (!intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME).isNullOrBlank()) {
            tabLayout!!.setScrollPosition(intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME)!!.toInt(), 0f, true)
            viewPager!!.currentItem = intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME)!!.toInt()
        }

        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // The review prompt is launched only when openCount is a multiple of 3. For
                // example, counts 3 and 6 launch it, 4 and 5 do not, and a count of 0 also
                // launches it.
                if (userPrefs.openCount % 3 == 0) {
                    val flow = manager.launchReviewFlow(this, reviewInfo)
                    flow.addOnCompleteListener(NoOpTaskCompleteListener)
                }
            }
        }
    }
    override fun onDestroy() {
        if (networkAvailability != null) {
            networkAvailability!!.unregisterNetworkAvailability(this, receiver)
        }
        super.onDestroy()
    }
    /**
     * Holds the action from the most recent "change" choice until PickZoneActivity returns with
     * requestAskForSwitching.
     */
    private lateinit var actionAskForSwitching: () -> Unit
    /**
     * For the lojasmultifiliais zone type, the confirmation waits for the current zone to be
     * delivered, and any non-empty alert message is shown on the way. Each later zone emission
     * shows the confirmation again. Other zone types confirm at once.
     */
    fun askForSwitching(action: () -> Unit) {
        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
            accountViewModel.alertMessage.observe(this, Observer {
                if (!it.isNullOrEmpty())
                    showMessage(it)
            })
            accountViewModel.getCurrentZone().observe(this, Observer {
                confirmAskForSwitch(action)
            })
        } else {
            confirmAskForSwitch(action)
        }
    }
    /**
     * Shows the selected store name with keep and change buttons. Keep hands the action to
     * KeepClickListener. Change stores the action before opening PickZoneActivity, so
     * onActivityResult can run it afterwards.
     */
    fun confirmAskForSwitch(action: () -> Unit) {
        confirm(resources.getString(R.string.label_ask_for_switching), resources.getString(R.string.label_store_selected, userPrefs.zoneNameSelected), R.string.btn_keep,
                KeepClickListener(action),
                R.string.btn_change, DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(this@MainActivity, PickZoneActivity::class.java)
                    actionAskForSwitching = action
                    startActivityForResult(intent, requestAskForSwitching)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This chain is keyed on the request code; the chain below is keyed on the result code and
        // is checked for every result, independently of this one.
        if (requestCode == ProfileUpdateActivity.resultCodeProfile) {
            this.supportFragmentManager.fragments.forEach {
                if (it is ProfileFragment) {
                    it.loadProfile()
                }
            }
        } else if (requestCode == codeReqStorage) {
            if (resultCode == Activity.RESULT_OK) {
                // Gallery picks may come back as clipData (several items) or as a single data URI.
                // Either one leads to OrderInsertActivity with the list from galleryGetListUri.
                if (data != null && (data.clipData != null || data.data != null)) {
                    val uriList = galleryGetListUri()
                    val intent = Intent(this@MainActivity, OrderInsertActivity::class.java)
                    intent.putExtra("EXTRA_LIST_URI_ATTACHMENT", uriList as Serializable)
                    startActivityForResult(intent, resultRefreshOrder)
                }
            }
        } else if (requestCode == codeReqCamera) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(this@MainActivity, OrderInsertActivity::class.java)
                intent.putExtra("EXTRA_ATTACHMENT_TYPE", EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType)
                startActivityForResult(intent, resultRefreshOrder)
            }
        } else if (requestCode == requestAskForSwitching) {
            // Runs the stored action whatever the picker's result code was; the isInitialized
            // guard stops a lateinit access exception when no action was stored.
            if (::actionAskForSwitching.isInitialized) actionAskForSwitching()
        }
        // A scan result code from any request starts order creation with the barcode attachment
        // type.
        if (resultCode == ScanActivity.resultScanActivity) {
            val intent = Intent(this@MainActivity, OrderInsertActivity::class.java)
            intent.putExtra("EXTRA_ATTACHMENT_TYPE", EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
            startActivityForResult(intent, resultRefreshOrder)
        } else if (resultCode == resultRefreshOrder) {
            orderRefreshObserver.value = true
        } else if (resultCode == resultRefreshOrderOnlyDB) {
            orderRefreshObserverOnlyDB.value = true
        }
    }

    /**
     * Sends the task to the background instead of finishing, so the pager and its fragments stay
     * alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        val itemSearchOrder = menu.findItem(R.id.action_search_order)
        val itemFilterOrder = menu.findItem(R.id.action_filter)
        val itemActionHelp = menu.findItem(R.id.action_help)

        val itemSearchAlarm = menu.findItem(R.id.action_search_alarm)

        // The order and alarm search fields are set up the same way; each writes its own query
        // field and filters its own adapter.
        val searchViewOrder = itemSearchOrder.actionView as SearchView
        val searchManagerOrder = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchViewOrder.setSearchableInfo(searchManagerOrder.getSearchableInfo(componentName))
        searchViewOrder.queryHint = getString(R.string.label_search)
        searchViewOrder.imeOptions = EditorInfo.IME_ACTION_DONE

        val searchCloseButtonOrder = searchViewOrder.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        try {
            // The cursor drawable field is private in TextView, so it is set through reflection;
            // any exception is swallowed so menu creation still completes.
            val m = TextView::class.java.getDeclaredField("mCursorDrawableRes")

            m.isAccessible = true
            m.set(searchCloseButtonOrder, R.drawable.cursor_menu)   // Sets a custom cursor drawable on the search field
        } catch (e: Exception) {
        }

        searchViewOrder.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView itself; filtering
                // already happens as the text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                querySearchOrder = newText
                orderAdapter.filter.filter(newText)
                return false
            }

        })

        val searchViewAlarm = itemSearchAlarm.actionView as SearchView
        val searchManagerAlarm = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchViewAlarm.setSearchableInfo(searchManagerAlarm.getSearchableInfo(componentName))
        searchViewAlarm.queryHint = getString(R.string.label_search)
        searchViewAlarm.imeOptions = EditorInfo.IME_ACTION_DONE

        val searchCloseButtonAlarm = searchViewAlarm.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        try {
            val m = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            m.isAccessible = true
            m.set(searchCloseButtonAlarm, R.drawable.cursor_menu)   // Sets a custom cursor drawable on the search field
        } catch (e: Exception) {
        }

        searchViewAlarm.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                querySearchAlarm = newText
                alarmAdapter.filter.filter(newText)
                return false
            }

        })

        // Opens the shared filter dialog, using the dialog's tag as the fragment tag.
        itemFilterOrder!!.setOnMenuItemClickListener {
            if (!searchViewOrder.isFocusable) {
                searchViewOrder.clearFocus()
            }
            orderFilterDialog!!.show(this@MainActivity.supportFragmentManager, orderFilterDialog.tag)
            true
        }

        itemActionHelp.setOnMenuItemClickListener {
            if (!searchViewOrder.isFocusable) {
                searchViewOrder.clearFocus()
            }
            tour()
            true
        }

        // Order search and filter are shown only when there is at least one order and the orders
        // tab is current. For example, a count of 3 while on tab 2 keeps them hidden.
        orderCountAll.observe(this, Observer {
            orderFilterDialog.setBadgeAll(it)
            if (it > 0 && viewPager!!.currentItem == 0) {
                itemSearchOrder!!.isVisible = true
                itemFilterOrder!!.isVisible = true
            } else {
                itemSearchOrder!!.isVisible = false
                itemFilterOrder!!.isVisible = false
            }
        })

        orderCountCalculated.observe(this, Observer {
            orderFilterDialog.setBadgeCalculated(it)
        })

        orderCountPaid.observe(this, Observer {
            orderFilterDialog.setBadgePaid(it)
        })

        // The filter item is passed to ItemFilterOrderObserver wrapped in a Ref.ObjectRef.
        orderLoading.observe(this, ItemFilterOrderObserver(Ref.ObjectRef<MenuItem>().apply { element = itemFilterOrder }))

        // Alarm search is shown only with at least one alarm while tab 1 is current. Otherwise it
        // is hidden and collapsed, so no stale alarm filter stays open.
        alarmCount.observe(this, Observer {
            if (it > 0 && viewPager!!.currentItem == 1) {
                itemSearchAlarm!!.isVisible = true
            } else {
                itemSearchAlarm!!.isVisible = false
                itemSearchAlarm.collapseActionView()
            }
        })

        // All three items start hidden; the count and tab observers reveal them.
        itemSearchOrder!!.isVisible = false
        itemFilterOrder!!.isVisible = false
        itemSearchAlarm!!.isVisible = false

        // Sets the menu for each tab. For example, tab 1 with alarmCount 2 hides and collapses the
        // order items and shows alarm search. Tabs 2 to 4 hide and collapse everything.
        tabPositionObserver.observe(this, Observer {
            when (it) {
                0 -> {
                    itemSearchAlarm!!.isVisible = false
                    itemSearchAlarm.collapseActionView()
                    if (orderCountAll.value == 0) {
                        itemSearchOrder!!.isVisible = false
                        itemSearchOrder.collapseActionView()
                        itemFilterOrder!!.isVisible = false
                    } else {
                        itemSearchOrder!!.isVisible = true
                        itemFilterOrder!!.isVisible = true
                    }
                }
                1 -> {
                    itemSearchOrder!!.isVisible = false
                    itemSearchOrder.collapseActionView()
                    itemFilterOrder!!.isVisible = false
                    if (alarmCount.value == 0) {
                        itemSearchAlarm!!.isVisible = false
                        itemSearchAlarm.collapseActionView()
                    } else {
                        itemSearchAlarm!!.isVisible = true
                    }
                }
                else -> {
                    itemSearchOrder!!.isVisible = false
                    itemSearchOrder.collapseActionView()
                    itemFilterOrder!!.isVisible = false
                    itemSearchAlarm!!.isVisible = false
                    itemSearchAlarm.collapseActionView()
                }
            }
        })

        collapseAllMenuItem.observe(this, CollapseAllObserver(itemSearchOrder, itemSearchAlarm))

        return true
    }

    override fun onStop() {
        super.onStop()
        collapseAllMenuItem.value = true
    }

    /**
     * The page order here (orders, alarms, news, loyalty or contact, profile) must match the
     * hard-coded indices in updateTabIcons, tabPositionObserver and the "dose" redirect.
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(OrderFragment(), getString(R.string.tab_orders), R.drawable.ic_receipt)
        adapter.addFragment(AlarmFragment(), getString(R.string.tab_alarm), R.drawable.ic_alarm)
        adapter.addFragment(NewsFragment(), getString(R.string.tab_news), R.drawable.ic_newspaper)
        if (userPrefs.loyalty)
            adapter.addFragment(LoyaltyFragment(), getString(R.string.tab_loyalty), R.drawable.ic_loyalty)
        else
            adapter.addFragment(ContactFragment(true), getString(R.string.tab_contact), R.drawable.ic_phone)
        adapter.addFragment(ProfileFragment(), getString(R.string.tab_profile), R.drawable.ic_account)
        viewPager!!.adapter = adapter
        // With five pages, a limit of 4 keeps every page other than the visible one alive, so all
        // fragments keep their state.
        viewPager.offscreenPageLimit = 4
    }

    /**
     * Holds pre-built fragments in three parallel lists that addFragment keeps the same length;
     * getItem returns the stored instance instead of creating a new one.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()
        private val mFragmentIconList = ArrayList<Int>()
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }
        override fun getCount(): Int {
            return mFragmentList.size
        }
        fun addFragment(fragment: Fragment, title: String, icon: Int) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
            mFragmentIconList.add(icon)
        }
        /**
         * Empty so setupWithViewPager puts no text on the tabs, leaving only icons and custom
         * views.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
        fun getPageTitle2(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
        fun getPageIcon(position: Int): Int {
            return mFragmentIconList[position]
        }
    }

    /**
     * Request code 0 is the default when the caller has no result to handle.
     */
    fun openActivity(targetActivityForResult: Class<*>, targetActivityResultCode: Int = 0) {
        val intent = Intent(this@MainActivity, targetActivityForResult)
        startActivityForResult(intent, targetActivityResultCode)
    }

    /**
     * When the floating-button options are open, a click closes them first. TourRunnable then runs
     * 400 ms later on the Handler of the calling thread.
     */
    fun tour() {
        if (isRotate) {
            findViewById<FloatingActionButton>(R.id.fabAdd).callOnClick()
        }
        Handler().postDelayed(TourRunnable(this), 400)
    }

    /**
     * Each read builds a new OvalShape with a plain Paint; nothing is cached.
     */
    val shapeForLabelFab: OvalShape get() {
        val labelRectShape = OvalShape()
        labelRectShape.setPaint(Paint())
        return labelRectShape
    }

    /**
     * networkConnected starts false, so the first broadcast that reports connectivity, and each
     * later change from offline to online, runs an address sync. Broadcasts that repeat the same
     * state do nothing.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val currentNetworkConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
            if (!networkConnected && currentNetworkConnected) {
                addressViewModel.sync(false, false, false)
            }
            networkConnected = currentNetworkConnected
        }
    }

    /**
     * Reads both userPrefs and bi, so it can only be called after onCreate has assigned them.
     */
    fun showFabAdd() {
        if (userPrefs.logged) {
            bi.fabAdd.show()
        } else {
            bi.fabAdd.hide()
        }
    }

    /**
     * Rebuilds all five custom tab views on every call. Indices 0 to 4 are fixed to match
     * setupViewPager, and index 3 repeats its loyalty or phone choice.
     */
    fun updateTabIcons(tabSeletedIndex: Int?) {
        for (i in 0..4) {
            val customTab = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tab, null) as View
            val icon: Int
            when (i) {
                0 -> {
                    icon = R.drawable.ic_receipt
                    // A null or zero unread count hides the badge; a count of 5 shows "5".
                    if (orderCountNaoLidos.value == 0 || orderCountNaoLidos.value == null) {
                        customTab.findViewById<TextView>(R.id.badge).visibility = View.GONE
                    } else {
                        customTab.findViewById<TextView>(R.id.badge).visibility = View.VISIBLE
                        customTab.findViewById<TextView>(R.id.badge).text = orderCountNaoLidos.value.toString()
                    }
                }
                1 -> icon = R.drawable.ic_alarm
                2 -> {
                    icon = R.drawable.ic_newspaper
                    if (tabNewsBadge.value == 0 || tabNewsBadge.value == null) {
                        customTab.findViewById<TextView>(R.id.badge).visibility = View.GONE
                    } else {
                        customTab.findViewById<TextView>(R.id.badge).visibility = View.VISIBLE
                        customTab.findViewById<TextView>(R.id.badge).text = tabNewsBadge.value.toString()
                    }
                }
                3 -> icon = if (userPrefs.loyalty) R.drawable.ic_loyalty else R.drawable.ic_phone
                4 -> icon = R.drawable.ic_account
                else -> icon = 0
            }
            // The selected tab is drawn at full opacity and every other tab at half opacity, badge
            // included.
            if (tabSeletedIndex == i) {
                customTab.findViewById<TextView>(R.id.tab).alpha = 1.0f
                customTab.findViewById<TextView>(R.id.badge).alpha = 1.0f
            } else {
                customTab.findViewById<TextView>(R.id.tab).alpha = 0.5f
                customTab.findViewById<TextView>(R.id.badge).alpha = 0.5f
            }
            customTab.findViewById<TextView>(R.id.tab).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            // compoundDrawables[1] is the top drawable set just above; it is tinted white with
            // SRC_IN.
            customTab.findViewById<TextView>(R.id.tab).compoundDrawables[1].setColorFilter(getResourceColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            // The old custom view is cleared before the new one is attached. The safe call skips
            // any index that has no tab.
            findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.setCustomView(null)
            findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.setCustomView(customTab)
        }
    }

    /**
     * Turns BootReceiver on in the package manager on every start. DONT_KILL_APP keeps the running
     * process alive while the component state changes.
     */
    fun enableLembreteBootReceiver() {
        val receiver = ComponentName(applicationContext, BootReceiver::class.java)
        applicationContext.packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    companion object {
        /**
         * The codes 310 and 311 are compared against result codes in onActivityResult, and 312 is
         * used as a request code.
         */
        const val resultRefreshOrder = 310
        const val resultRefreshOrderOnlyDB = 311
        const val requestAskForSwitching = 312
        const val EXTRA_OPEN_ACTIVITY_NAME = "EXTRA_OPEN_ACTIVITY_NAME"
        const val EXTRA_OPEN_FRAGMENT_NAME = "EXTRA_OPEN_FRAGMENT_NAME"
    }

}
