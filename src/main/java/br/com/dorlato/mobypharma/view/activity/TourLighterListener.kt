package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.R
import kotlin.jvm.internal.Ref
import me.samlss.lighter.interfaces.OnLighterListener

/**
 * Follows the shown step, and when the tour closes folds the add-order buttons back and records
 * that the tour was seen.
 */
class TourLighterListener(private val tour: TourRunnable, private val position: Ref.IntRef) : OnLighterListener {
    override fun onShow(index: Int) {
        position.element = index
    }

    override fun onDismiss() {
        if (tour.activity.isRotate) tour.activity.findViewById<View>(R.id.fabAdd).callOnClick()
        tour.activity.userPrefs.tourOrderViewed = true
    }
}
