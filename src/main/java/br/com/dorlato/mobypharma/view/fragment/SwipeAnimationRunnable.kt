/*
 * Plays the swipe hint on the holder stored in the Ref when run executes; the element must then be
 * a non-null AlarmHolder, or the cast throws.
 */
package br.com.dorlato.mobypharma.view.fragment

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.holder.AlarmHolder

import kotlin.jvm.internal.Ref

class SwipeAnimationRunnable(private val fragment: AlarmFragment,private val h: Ref.ObjectRef<RecyclerView.ViewHolder?>) : Runnable {
    override fun run() {
        val h = h.element as AlarmHolder
        h.animateSwipe(fragment.parentAct.applicationContext)
    }
}
