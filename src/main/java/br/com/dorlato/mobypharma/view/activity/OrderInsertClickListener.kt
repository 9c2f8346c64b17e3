/*
 * Calls openActivity with OrderInsertActivity and MainActivity.resultRefreshOrder on tap, unless
 * zone settings are enabled and ask for switching; then askForSwitching gets an
 * OrderInsertSwitchAction wrapping this listener instead.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.data.model.ZoneSettings

class OrderInsertClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching(OrderInsertSwitchAction(this))
        } else {
            activity.openActivity(OrderInsertActivity::class.java, MainActivity.resultRefreshOrder)
        }
    }
}
