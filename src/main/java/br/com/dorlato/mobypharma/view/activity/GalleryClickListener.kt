/*
 * Calls openGallery(true) on tap, unless zone settings are enabled and ask for switching; then
 * askForSwitching gets a GallerySwitchAction wrapping this listener instead.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.data.model.ZoneSettings

class GalleryClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ZoneSettings.enabled && ZoneSettings.askForSwitching) {
            activity.askForSwitching(GallerySwitchAction(this))
        } else {
            activity.openGallery(true)
        }
    }
}
