/*
 * Closes the soft keyboard for an activity.
 */
package br.com.dorlato.mobypharma.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {

    fun hideKeyboard(activity: Activity) {
        // With nothing focused, a new unattached View is used; its window token is null, so the
        // call may then hide nothing.
        val view = activity.currentFocus ?: View(activity)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
