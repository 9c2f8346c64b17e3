/*
 * Opens a URL in a Custom Tab that shows the page title and colors the toolbar with the app's
 * primary color.
 */
package br.com.dorlato.mobypharma.core.utils

import android.app.Activity
import android.net.Uri
import android.os.Build

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import br.com.dorlato.mobypharma.R

class WebViewUtil {

    fun openWebView(url: String, activity: Activity) {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        // From API 23 the color is resolved with the activity theme; older versions use
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setToolbarColor(activity.applicationContext.resources.getColor(R.color.colorPrimary, activity.theme))
        } else {
            builder.setToolbarColor(ContextCompat.getColor(activity.applicationContext, R.color.colorPrimary))
        }
        val customTabsIntent = builder.build()
        // Sends the intent to a single browser package instead of letting the system choose one.
        customTabsIntent.intent.setPackage("com.android.chrome")
        customTabsIntent.launchUrl(activity, Uri.parse(url))
    }
}
