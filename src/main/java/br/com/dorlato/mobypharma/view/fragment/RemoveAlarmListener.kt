package br.com.dorlato.mobypharma.view.fragment

import br.com.dorlato.mobypharma.data.model.AlarmModel

/**
 * Remove action of the alarm's bottom sheet: asks for confirmation, as the swipe's delete does.
 */
class RemoveAlarmListener(private val fragment: AlarmFragment, private val model: AlarmModel) : AlarmActionDialogFragment.OnClickListener {
    override fun onClick() {
        fragment.delete(model)
    }
}
