/*
 * Runs the launch screen: it asks Firebase for a messaging token, migrates a legacy database on
 * the first run, counts app opens and refreshes settings before leaving. The settings update runs
 * on the io scheduler, and on success or error it calls continueToMain, which makes the redirect
 * observer fire. The observer reads notification extras from the launching intent, picks the next
 * screen and finishes this activity. userPrefs is shared by onCreate and the token listener, so it
 * is assigned before loadFirebaseMessagingToken is called.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.IonicMigrator.IonicMigrator
import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.core.viewmodel.SplashViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashActivity : BaseActivity() {

    lateinit var userPrefs:  UserPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        userPrefs = UserPrefs(applicationContext)

        loadFirebaseMessagingToken()

        // firstRun is cleared before the migration starts, so the database check and migration are
        // tried at most once, whatever the migration does.
        if(userPrefs.firstRun){
            userPrefs.firstRun = false
            if(doesDatabaseExist(this.applicationContext, "OmniChannel.db")){
                val migrator = IonicMigrator
                migrator.migrateFromIonic(this.application, "OmniChannel.db")
                // Set only after migrateFromIonic returns, as a marker that legacy data was
                // migrated.
                userPrefs.updatedFrom4 = true
            }
        }
        userPrefs.openCount += 1;

        val splashVM = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // SettingsViewModel is built through a factory that receives the Application;
        // SplashViewModel uses the default provider.
        val settingsVM = ViewModelProviders.of(this, SettingsViewModelFactory(this.application)).get(SettingsViewModel::class.java)

        // The redirect fires once the settings update finishes; an error is printed first.
        settingsVM
                .updateSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    splashVM.continueToMain()
                }, {
                    System.out.print(it)
                    splashVM.continueToMain()
                })

        // Only a true value acts; null or false leaves the user on the splash screen.
        splashVM.redirect.observe(this, Observer { ready ->
            if (ready == true) {

                // These extras come from the launching intent, for example a notification; the
                // local intent declared below shadows it from then on.
                val view = intent.getStringExtra(EnumNotificationUtil.Fields.VIEW.string)
                val startId = intent.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string)

                val intent = Intent()

                when {
                    view.isNullOrBlank() -> {
                        // With no view extra, a user who is logged in or skipped login goes to
                        // Main; anyone else goes to Onboarding.
                        if (userPrefs.loginSkipped || userPrefs.logged)
                            intent.setClass(this,  MainActivity::class.java)
                        else
                            intent.setClass(this, OnboardingActivity::class.java)
                    }
                    else -> {
                        // A view that names no screen of this app opens Main as it is
                        intent.setClass(this, MainActivity::class.java)
                        val pm=applicationContext.packageManager
                        try {
                            // GET_ACTIVITIES fills packageInfo.activities with the activities this
                            // package declares.
                            val packageInfo = pm.getPackageInfo(applicationContext.packageName, PackageManager.GET_ACTIVITIES)
                            val activities = packageInfo.activities
                            arrayListOf<ActivityInfo>().apply {
                                for (aux in activities) {
                                    val name = aux.name
                                    // Keeps only activities whose class name contains the app's
                                    // package prefix.
                                    if (name.contains("br.com.dorlato.mobypharma"))
                                        add(aux)
                                }
                                forEach {
                                    val list = it.name.split(".")
                                    // For example,
                                    // "br.com.dorlato.mobypharma.view.activity.MainActivity" gives
                                    // the last segment "MainActivity" and lastList "Main", so a
                                    // view of "main" matches.
                                    val lastList = list[list.size - 1].replace("Activity", "")
                                    // Matches the view name with or without the "Activity" suffix
                                    if (lastList.toLowerCase() == view.toLowerCase().trim() || list[list.size - 1].toLowerCase() == view.toLowerCase().trim()) {
                                        // Even on a match the target stays MainActivity; the
                                        // matched screen is passed on through extras.
                                        intent.setClass(this@SplashActivity, MainActivity::class.java)
                                        // Assigning flags replaces any flags set earlier on this
                                        // intent.
                                        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                                        intent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, startId)
                                        // For "main", startId is sent as the fragment to open;
                                        // otherwise the full class name of the matched activity is
                                        // sent.
                                        if (view.toLowerCase() == "main") intent.putExtra("EXTRA_OPEN_FRAGMENT_NAME", startId)
                                        else intent.putExtra("EXTRA_OPEN_ACTIVITY_NAME", it.name)
                                    }
                                }
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                startActivity(intent)
                // Finishing removes the splash screen from the back stack.
                finish()
            }
        })
    }

    private fun doesDatabaseExist(context: Context, dbName: String): Boolean {
        // getDatabasePath only resolves the path under the app's database directory; exists()
        // reports whether the file is there.
        val dbFile = context.getDatabasePath(dbName)
        return dbFile.exists()
    }

    private fun loadFirebaseMessagingToken(){
        val firebaseInstance = FirebaseInstanceId.getInstance()

        // Only a successful result is handled; on failure no token is stored and no registration
        // is made.
        firebaseInstance.instanceId.addOnSuccessListener { instanceIdResult ->
            val newToken = instanceIdResult.token
            userPrefs.firebaseMessagingToken = newToken

                // The repository is created with userPrefs after the new token has been saved into
                // it.
                AccountRepository(applicationContext, userPrefs).registerForNotification()
        }
    }
}
