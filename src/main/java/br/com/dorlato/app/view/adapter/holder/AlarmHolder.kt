/*
 * Binds an AlarmModel to a swipeable row showing its name, interval, next-dose text, a type icon
 * and a remaining-doses badge. It also wires the click, long-click and delete callbacks supplied
 * by the adapter. A swipe listener installed on each bind tracks whether a slide is under way, so
 * a long press made during a swipe is ignored. animateSwipe opens the row at once and closes it
 * again when a timed animation ends.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.chauthai.swipereveallayout.SwipeRevealLayout

class AlarmHolder(
    viewItem: View,
    var onClickItem: AlarmAdapter.OnClickItem?,
    var onLongClickItem: AlarmAdapter.OnLongClickItem?,
    var onDeleteClickItem: AlarmAdapter.OnDeleteClickItem?
) :
    RecyclerView.ViewHolder(viewItem) {

    var layoutGroup: LinearLayout
    var swipelayout: SwipeRevealLayout
    var labelName: TextView
    var labelInterval: TextView
    var labelNextDose: TextView
    var imgType: ImageView
    var badgeDoses: TextView
    var layoutDelete: RelativeLayout

    init {
        layoutGroup = viewItem.findViewById(R.id.layoutGroup)
        swipelayout = viewItem.findViewById(R.id.swipelayout)
        labelName = viewItem.findViewById(R.id.labelName)
        labelInterval = viewItem.findViewById(R.id.labelInterval)
        labelNextDose = viewItem.findViewById(R.id.labelNextDose)
        imgType = viewItem.findViewById(R.id.imgType)
        badgeDoses = viewItem.findViewById(R.id.badgeDoses)
        layoutDelete = viewItem.findViewById(R.id.layoutDelete)
    }

    fun bindView(model: AlarmModel, resources: Resources, theme: Resources.Theme, context: Context) {
        labelName.text = model.nome
        // A null or empty interval hides the label entirely. Otherwise the text is the hint
        // string, a space, and EnumAlarmUtil's description of the interval.
        if (model.intervalo.isNullOrEmpty()) {
            labelInterval.visibility = View.GONE
        } else {
            labelInterval.visibility = View.VISIBLE
            labelInterval.text = context.getString(R.string.hint_alarm_interval) + " " +
                    EnumAlarmUtil.getIntervalString(context, model.intervalo!!)
        }
        // The next dose is shown only when there is a positive remaining count and a known date. A
        // zero, negative or missing count, or a missing date, all produce the no-more-doses text.
        if(model.dosesRestantes != null && model.dosesRestantes!! > 0 && model.proximaDose != null) {
            labelNextDose.text = context.getString(R.string.label_alarm_next_dose) + ": " +
                    DateUtil.formatDate(
                        model.proximaDose!!,
                        context.getString(R.string.format_dose_date_full)
                    )
        } else {
            labelNextDose.text = context.getString(R.string.label_alarm_no_more_doses)
        }
        // ic_drop is used for a null type and for any type other than capsule or syrup.
        var drawable = R.drawable.ic_drop
        if (model.tipo != null && model.tipo == EnumAlarmUtil.Type.capsule.type) {
            drawable = R.drawable.ic_capsule
        } else if (model.tipo != null && model.tipo == EnumAlarmUtil.Type.syrup.type) {
            drawable = R.drawable.ic_syrup
        }
        imgType.setImageResource(drawable)
        // The badge is hidden when no dose count exists or exactly zero doses remain.
        if (model.dosesRestantes != null && model.dosesRestantes != 0) {
            // A negative count still shows here. For example, dosesRestantes = -1 gives a badge
            // reading -1 alongside the no-more-doses text.
            badgeDoses.visibility = View.VISIBLE
            badgeDoses.text = model.dosesRestantes.toString()
        } else {
            badgeDoses.visibility = View.GONE
        }

        if (onClickItem != null) {
            layoutGroup.setOnClickListener { onClickItem?.onClick(model) }
        }
        if (onDeleteClickItem != null) {
            layoutDelete.setOnClickListener { onDeleteClickItem?.onClick(model) }
        }

        // A fresh flag is created on each bind and captured by both the swipe listener and the
        // long-click listener below, so the two share state only for the model bound now.
        var swipeInMotion = false
        swipelayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                swipeInMotion = false
            }

            override fun onOpened(view: SwipeRevealLayout?) {}

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                // An offset below 1.0 means the row is partly open. At exactly 1.0 (fully open)
                // the flag clears, just as it does in onClosed, so long presses work again.
                swipeInMotion = slideOffset < 1.0f
            }
        })

        if (onLongClickItem != null) {
            layoutGroup.setOnLongClickListener {
                if (!swipeInMotion) {
                    onLongClickItem?.onLongClick(model)
                }
                // Returning true consumes the long press even when it was suppressed during a
                // swipe, so no ordinary click follows.
                true
            }
        }
    }

    fun animateSwipe(context: Context) {
        // With x at 0, both translations cover no distance. The 500 ms animation therefore acts
        // only as a timer: the row is opened at once and closed when the animation ends.
        val x = 0.0f
        val duration: Long = 500
        val animation = TranslateAnimation(0.0f, -x, 0.0f, 0.0f)
        animation.duration = duration
        swipelayout.open(true)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {

            }
            override fun onAnimationRepeat(anim: Animation) {

            }
            // The back animation also lasts 500 ms, but close(true) is called right away alongside
            // it rather than after it finishes.
            override fun onAnimationEnd(anim: Animation) {
                val backAnimation = TranslateAnimation(-x, 0.0f, 0.0f, 0.0f)
                backAnimation.duration = duration
                layoutGroup.startAnimation(backAnimation)
                swipelayout.close(true)
            }
        })
        layoutGroup.startAnimation(animation)
    }
}
