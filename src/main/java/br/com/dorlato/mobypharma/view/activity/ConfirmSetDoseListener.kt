package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import androidx.lifecycle.Observer
import br.com.dorlato.app.view.adapter.DoseAdapter
import br.com.dorlato.mobypharma.data.model.DoseModel

/**
 * Marks the dose as taken now, redraws its row, moves the alarm's next dose on, and hides the edit
 * action since a taken dose locks the alarm.
 */
class ConfirmSetDoseListener(
    private val activity: DoseActivity,
    private val adapter: DoseAdapter,
    private val model: DoseModel
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.doseViewModel.setDoseTomada(model).observe(activity, Observer { dataTomada ->
            if (dataTomada != null) {
                adapter.notifyItemChanged(adapter.getPosition(model))
                activity.editEnabled.value = adapter.getQtdDosesTomadas() == 0
                activity.alarmViewModel.updateNextDose(model.alarmID)
            }
        })
    }
}
