package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.R
import kotlin.jvm.internal.Ref
import me.samlss.lighter.Lighter

/**
 * Advances the tour on each tap: the first step opens the add-order buttons and shows the second
 * step over them; the last step closes the tour.
 */
class TourViewClickListener(
    private val tour: TourRunnable,
    private val position: Ref.IntRef,
    private val lighter: Ref.ObjectRef<Lighter>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (position.element == 0) {
            if (!tour.activity.isRotate) tour.activity.findViewById<View>(R.id.fabAdd).callOnClick()
            position.element = 1
            lighter.element!!.next()
        } else {
            lighter.element!!.dismiss()
        }
    }
}
