/*
 * Builds and starts a highlight tour over the main screen's add-order controls using the Lighter
 * library. The first step spotlights the add button with its own tip layout. The second step
 * groups the four option buttons, their four text labels and the add button's layout, each with an
 * empty tip layout. The position counter and the Lighter handle are kept in Ref holders, so the
 * click and tour listeners that receive them share the same mutable values that this method
 * creates.
 */
package br.com.dorlato.mobypharma.view.activity

import android.graphics.Color
import br.com.dorlato.mobypharma.R
import kotlin.jvm.internal.Ref
import me.samlss.lighter.Lighter
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.OvalShape

class TourRunnable(val activity: MainActivity) : Runnable {
    override fun run() {
        // The counter starts at 0 and is handed to both listeners; this method only initializes
        // it.
        val cutLayoutPosition = Ref.IntRef()
        cutLayoutPosition.element = 0
        // The Lighter is wrapped in a Ref so that TourViewClickListener can reach the same
        // instance after run returns.
        val lighter = Ref.ObjectRef<Lighter>()
        // Each addHighlight call is one step, and the second call passes nine parameters as one
        // step; the labels use the activity's shapeForLabelFab, while the buttons and layout use
        // ovals.
        lighter.element = Lighter.with(activity)
                .addHighlight(
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.fabAdd)
                                .setTipLayoutId(R.layout.layout_tour_order_fab_add)
                                .setLighterShape(OvalShape())
                                .setTipViewRelativeDirection(0)
                                .setTipViewRelativeOffset(MarginOffset(0, 50, -24, 0))
                                .build())
                .addHighlight(
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.fabAddOrderCamera)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(OvalShape())
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.textAddOrderCamera)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(activity.shapeForLabelFab)
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.fabAddOrderBarcode)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(OvalShape())
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.textAddOrderBarcode)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(activity.shapeForLabelFab)
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.fabAddOrderGallery)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(OvalShape())
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.textAddOrderGallery)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(activity.shapeForLabelFab)
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.fabAddOrderText)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(OvalShape())
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.textAddOrderText)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(activity.shapeForLabelFab)
                                .build(),
                        LighterParameter.Builder()
                                .setHighlightedViewId(R.id.layoutFabAdd)
                                .setTipLayoutId(R.layout.layout_tour_null)
                                .setLighterShape(OvalShape())
                                .build())
        // The ARGB value #BF000000 is black with alpha 0xBF (191 of 255), which is about 75%
        // opacity.
        lighter.element!!.setBackgroundColor(Color.parseColor("#BF000000"))
        // With auto-advance off, steps do not move on their own, and clicks go to
        // TourViewClickListener instead.
        lighter.element!!.setAutoNext(false)
        // Both listeners are attached before show, so the first step already has them.
        lighter.element!!.setOnClickListener(TourViewClickListener(this, cutLayoutPosition, lighter))
        lighter.element!!.setOnLighterListener(TourLighterListener(this, cutLayoutPosition))
        lighter.element!!.show()
    }
}
