package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A row that SwipeController can swipe: its main view, and the action revealed on each side.
 */
interface IActionHolder {
    val hasActionLeft: Boolean
    val hasActionRight: Boolean
    fun getMainView(): View
    fun getActionLeft(): View
    fun getActionRight(): View
    fun getLabelActionLeft(): TextView
    fun getLabelActionRight(): TextView
    fun getIconActionLeft(): ImageView
    fun getIconActionRight(): ImageView
}
