package br.com.dorlato.mobypharma.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** The add button's menu: the button turns 135° and its options slide in and out below it. */
object ViewAnimationUtil {

    private const val DURATION = 200L

    /** Hides an option before its first showIn. */
    fun init(v: View) {
        v.visibility = View.GONE
        v.translationY = v.height.toFloat()
        v.alpha = 0f
    }

    fun showIn(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        v.translationY = v.height.toFloat()
        v.animate().setDuration(DURATION).translationY(0f).alpha(1f).setListener(null).start()
    }

    fun showOut(v: View) {
        v.animate().setDuration(DURATION).translationY(v.height.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        v.visibility = View.GONE
                    }
                }).start()
    }

    /** Turns the button open (rotate true) or back, and returns the new state. */
    fun rotateFab(v: View, rotate: Boolean): Boolean {
        v.animate().setDuration(DURATION).rotation(if (rotate) 135f else 0f).start()
        return rotate
    }
}
