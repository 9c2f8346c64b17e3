/*
 * Shows the first-run screen, with a looping background video, a pager of onboarding items from
 * the view model, and three entry buttons: sign-up, sign-in or continue without an account. When
 * ZoneSettings.enabled is set, each button first opens PickZoneActivity under its own request
 * code. onActivityResult then sends a successful pick on to the matching next step; without zones
 * the button goes straight there. Sign-up can lead on to sign-in when SignUpActivity returns its
 * login result code. Skipping records a preference and replaces this screen with MainActivity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OnboardingViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OnboardingViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.adapter.OnboardingAdapter
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : BaseActivity() {

    // Request codes for startActivityForResult; they must stay distinct because onActivityResult
    // chooses what to do from the request code alone.
    private val reqRegister = 1
    private val reqLogin = 2

    // These codes are used when the zone picker runs first, so the result handler knows which step
    // to continue with after a successful pick.
    private val reqPickZoneAndRegister = 3
    private val reqPickZoneAndLogin = 4
    private val reqPickZoneAndSkip = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        showPrivacyTermIfNotAccepted()

        val viewModel = ViewModelProviders.of(this, OnboardingViewModelFactory(application)).get(OnboardingViewModel::class.java)

        // Builds an android.resource URI from the package name and the raw resource id to play the
        // bundled background clip.
        videoView.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.background}"))

        videoView.holder.setSizeFromLayout()
        // Looping is set once the player is prepared so the clip repeats for as long as the screen
        // is shown.
        videoView.setOnPreparedListener { mp ->
            mp.isLooping = true
        }

        // Shown once after the migration from the older app
        if (UserPrefs(applicationContext).updatedFrom4) {
            // The flag is cleared right after the message, so the message appears only on the
            // first launch after the update.
            val str = resources.getString(R.string.success_update_from_4_to_5)
            showMessage(str)
            UserPrefs(applicationContext).updatedFrom4 = false
        }

        // An empty adapter is set so the pager has an adapter before the view model's list
        // arrives.
        viewPager.adapter = OnboardingAdapter(this, ArrayList())

        viewModel.onboardingItems.observe(this, Observer {
            // Each emission builds a new adapter, and the indicator is attached again so its
            // bullets match the new page count.
            viewPager.adapter = OnboardingAdapter(this, it!!)
            indicator.setViewPager(viewPager)
        })

        //doting bullets with viewPager swipe
        viewModel.currentPage.observe(this, Observer {
            // Smoothly scrolls to whatever page index the view model publishes.
            viewPager.setCurrentItem(it!!, true)
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position != viewPager.currentItem) {
                    viewPager.setCurrentItem(position)
                }
            }
        })

        btnRegister.setOnClickListener {
            // With zones enabled, sign-up waits for a zone pick, and the pick comes back under
            // reqPickZoneAndRegister.
            if (ZoneSettings.enabled) {
                startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndRegister)
            } else {
                startActivityForResult(Intent(this, SignUpActivity::class.java), reqRegister)
            }
        }
        btnLogin.setOnClickListener {
            if (ZoneSettings.enabled) {
                startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndLogin)
            } else {
                startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
            }
        }
         btnSkip.setOnClickListener {
             if (ZoneSettings.enabled) {
                 startActivityForResult(Intent(this, PickZoneActivity::class.java), reqPickZoneAndSkip)
             } else {
                 skipLogin()
             }
         }
    }

    // Marks that the user chose no account, opens the main screen and finishes this one so Back
    // does not return to onboarding.
    fun skipLogin(){
        UserPrefs(applicationContext).loginSkipped = true;
        startActivity(Intent(this, MainActivity::class.java));
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the listed result codes continue the flow; any other result, such as a cancelled
        // picker, leaves the user on this screen.
        if (requestCode == reqRegister) {
            if (resultCode == SignUpActivity.resultCodeLogin) {
                // Sign-up ended with its login result code, so the flow continues to sign-in.
                startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
            }
        } else if (requestCode == reqPickZoneAndLogin) {
            if (resultCode == PickZoneActivity.OK) {
                startActivityForResult(Intent(this, SignInActivity::class.java), reqLogin)
            }
        } else if (requestCode == reqPickZoneAndRegister) {
            if (resultCode == PickZoneActivity.OK) {
                startActivityForResult(Intent(this, SignUpActivity::class.java), reqRegister)
            }
        } else if (requestCode == reqPickZoneAndSkip) {
           if (resultCode == PickZoneActivity.OK) {
               skipLogin()
           }

        }
    }

    override fun onResume() {
        super.onResume()
        // Playback starts here rather than in onCreate so the video runs again each time the
        // activity returns to the foreground.
        videoView.start()
    }
}
