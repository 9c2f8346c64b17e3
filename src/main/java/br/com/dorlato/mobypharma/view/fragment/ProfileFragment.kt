/*
 * Shows the user's picture and name and a one-column list of menu entries, each of which opens an
 * activity or runs an action. onCreateView runs first and captures the host MainActivity and a
 * UserPrefs instance, which every later step reads. onViewCreated attaches a NavItemAdapter to the
 * RecyclerView and calls loadProfile. onResume rebuilds only the list, so entries follow
 * preference changes such as login state or the selected zone after the user returns from another
 * screen. loadNavItens refills the shared navList from scratch and passes it to the adapter's
 * swap.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.NavItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.NavItemModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.activity.AddressActivity
import br.com.dorlato.mobypharma.view.activity.ChangePasswordActivity
import br.com.dorlato.mobypharma.view.activity.ContactActivity
import br.com.dorlato.mobypharma.view.activity.LGPDActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.activity.PrivacyTermsActivity
import br.com.dorlato.mobypharma.view.activity.ProfileUpdateActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity
import br.com.dorlato.mobypharma.view.activity.TipsActivity

import com.facebook.AccessToken

import de.hdodenhof.circleimageview.CircleImageView

open class ProfileFragment : Fragment() {

    companion object {
        var tag = "ProfileFragment"
    }

    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment anywhere but
     * MainActivity makes that cast throw.
     */
    private lateinit var parentAct: MainActivity
    /**
     * Reused on every rebuild; loadNavItens clears it first, so repeated loads never stack up
     * duplicate entries.
     */
    private val navList = ArrayList<NavItemModel>()
    private lateinit var userPrefs: UserPrefs




    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentAct = activity as MainActivity
        userPrefs = UserPrefs(parentAct.applicationContext)

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navItemAdapter = NavItemAdapter()
        // loadNavItens later reads this adapter back with a cast to NavItemAdapter, so it must be
        // set before any list load.
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = navItemAdapter
        // A single-column grid lays the entries out as a plain vertical list.
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager = GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).setHasFixedSize(true)

        navItemAdapter.setOnClickItem(object : NavItemAdapter.OnClickItem {
            override fun onClick(model: NavItemModel) {
                // A target activity takes precedence over an action, and an item with neither does
                // nothing when tapped.
                if (model.targetActivityForResult != null)
                    parentAct.openActivity(model.targetActivityForResult!!, model.targetActivityResultCode)
                else if (model.action != null) model.executeAction()
            }
        })
        // Tapping the name or the picture goes through openMyData, which sends logged-out users to
        // sign-in.
        requireView().findViewById<TextView>(R.id.userName).setOnClickListener { openMyData() }
        requireView().findViewById<CircleImageView>(R.id.imgProfile).setOnClickListener { openMyData() }
        // On first display the list is built here and built again by onResume, which runs
        // afterwards.
        loadProfile()
    }





    override fun onResume() {
        super.onResume()
        // Only the menu is refreshed here; the picture and name change only when loadProfile is
        // called again.
        loadNavItens()
    }

    fun loadProfile(){
        loadPicture()
        loadUserName()
        loadNavItens()
    }

    private fun loadPicture() {
        val fileProfile = parentAct.accountViewModel.getFileProfile()
        // The placeholder image is used when there is no profile file or the file no longer exists
        // on disk.
        if (fileProfile != null && fileProfile.exists()) {
            requireView().findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(null)
            // The file is decoded through a downsampling and rotation step rather than being shown
            // at full size.
            requireView().findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(ImageRotatorUtil.handleBitmapDownsamplingAndRotation(fileProfile))
        } else
            requireView().findViewById<CircleImageView>(R.id.imgProfile).setImageResource(R.drawable.img_anonymous_picture)

    }

    private fun loadUserName() {
        if (userPrefs.logged) {
          requireView().findViewById<TextView>(R.id.userName).text = userPrefs.name
        } else
            requireView().findViewById<TextView>(R.id.userName).text = parentAct.getString(R.string.label_do_login)
    }

    private fun loadNavItens() {
        navList.clear()
        // Entries are appended in display order: zone, my data, change password, addresses, tips,
        // contact, privacy terms, LGPD terms, logout. For example, a logged-out user with zones
        // disabled, loyalty off and both term texts empty sees only Tips.
        if(ZoneSettings.enabled){
            navList.add(NavItemModel(
                getString(R.string.label_zone),
                R.drawable.ic_pin,
                PickZoneActivity::class.java,
                subtitle = "(${userPrefs.zoneNameSelected})"))
        }

        if(userPrefs.logged) {
            navList.add(NavItemModel(
                getString(R.string.label_my_data),
                R.drawable.ic_my_data,
                ProfileUpdateActivity::class.java,
                ProfileUpdateActivity.resultCodeProfile))

        }

        // Password change is only offered to accounts not signed in through Facebook
        if(userPrefs.logged && AccessToken.getCurrentAccessToken() == null) {
            navList.add(NavItemModel(
                getString(R.string.label_change_password),
                R.drawable.ic_change_password,
                ChangePasswordActivity::class.java)
            )
        }

        if(userPrefs.logged)
        {
            navList.add(NavItemModel(
                getString(R.string.label_my_addresses),
                R.drawable.ic_address,
                AddressActivity::class.java )
            )
        }


        run{
            navList.add(NavItemModel(getString(R.string.label_tips), R.drawable.ic_tip, TipsActivity::class.java))
        }



        // Contact depends on the loyalty flag, not on login state.
        if(userPrefs.loyalty)
            navList.add(NavItemModel(getString(R.string.label_contact), R.drawable.ic_phone, ContactActivity::class.java))

        // Each legal screen is listed only when its HTML text is neither null nor empty.
        if(!userPrefs.privacyTermHTML.isNullOrEmpty())
            navList.add(NavItemModel(
                getString(R.string.title_activity_privacy_term),
                R.drawable.ic_privacy,
                PrivacyTermsActivity::class.java))

        if(!userPrefs.privacyTermLgpdHTML.isNullOrEmpty())
            navList.add(
                NavItemModel(getString(R.string.title_activity_lgpd),
                    R.drawable.ic_secure_document,LGPDActivity::class.java))


        if(userPrefs.logged) {
            navList.add(NavItemModel(
                getString(R.string.label_logout),
                R.drawable.ic_logout,
                action = {
                    parentAct.confirm(null, getString(R.string.label_confirm_logout), listener = LogoutConfirmListener(this@ProfileFragment))
                }))
        }

        (requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter as NavItemAdapter).swap(navList)
    }


    fun openMyData(){
        if (userPrefs.logged)
            // Logged-in users open the profile editor with its result code, and everyone else is
            // sent to sign-in.
            parentAct.openActivity(ProfileUpdateActivity::class.java, ProfileUpdateActivity.resultCodeProfile)
        else
            parentAct.openActivity(SignInActivity::class.java)
    }


}
