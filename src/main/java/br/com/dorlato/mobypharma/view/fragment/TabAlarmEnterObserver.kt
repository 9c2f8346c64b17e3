package br.com.dorlato.mobypharma.view.fragment

import android.os.Handler
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.holder.AlarmHolder
import kotlin.jvm.internal.Ref

/**
 * On the first visit to the alarm tab, hints that rows can be swiped: at once when an alarm row is
 * already shown, otherwise when the list next arrives.
 */
class TabAlarmEnterObserver(private val fragment: AlarmFragment) : Observer<Boolean> {
    override fun onChanged(entered: Boolean?) {
        if (entered != true) return
        val holder = Ref.ObjectRef<RecyclerView.ViewHolder?>()
        holder.element = fragment.parentAct.alarmAdapter.getHolder(0)
        if (holder.element is AlarmHolder) {
            Handler().postDelayed(SwipeAnimationRunnable(fragment, holder), 300)
        } else {
            fragment.swipeAnimateEnabled = true
        }
    }
}
