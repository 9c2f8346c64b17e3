/*
 * Holds process-wide singletons in the companion object. onCreate fills the database, two
 * preference stores, a string helper and the Resources when the application starts, and other code
 * reads them through the getters. Each getter reads a lateinit field, so reading one before
 * onCreate has run throws UninitializedPropertyAccessException.
 */
package br.com.dorlato.mobypharma.view

import android.app.Application
import android.content.res.Resources
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.data.local.AppPrefs
import br.com.dorlato.mobypharma.data.local.UserPrefs

class App : Application() {

    companion object {

        private lateinit var _db: AppDb
        val db: AppDb
            get() {
                return _db
            }

        private lateinit var _appPrefs: AppPrefs
        val appPrefs: AppPrefs
            get() {
                return _appPrefs
            }

        private lateinit var _userPrefs: UserPrefs
        val userPrefs: UserPrefs
            get() {
                return _userPrefs
            }

        private lateinit var _stringUtil: StringUtil
        val stringUtil: StringUtil
            get() {
                return _stringUtil
            }

        /**
         * Plain mutable shared slot that starts null; any code can write or clear it, and it is
         * not set in onCreate.
         */
        var barcodeResultString: String? = null

        private lateinit var _resources: Resources
        val resources: Resources
            get() {
                return _resources
            }
    }

    override fun onCreate() {
        super.onCreate()

        App._db = AppDb.getInstance(this)
        App._appPrefs = AppPrefs(this)
        App._userPrefs = UserPrefs(this)
        App._stringUtil = StringUtil(this)
        // Takes the Application's own Resources through the Context getter, so the companion
        // property hands out app-level resources rather than an Activity's.
        App._resources = this.resources
    }
}
