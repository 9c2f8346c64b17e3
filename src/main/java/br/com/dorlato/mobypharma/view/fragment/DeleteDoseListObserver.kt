/*
 * Deletes an alarm once its dose list arrives: it cancels each dose's notification, deletes the
 * doses by alarm id, and when that finishes deletes the alarm itself. The notifications are
 * cancelled from the DoseModel objects in the list before their rows are deleted. The fragment's
 * getListDoseStarted map makes the chain start only once per alarm id.
 */
package br.com.dorlato.mobypharma.view.fragment

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel

class DeleteDoseListObserver(private val listener : DeleteConfirmListener) : Observer<List<IModel>> {
    override fun onChanged(doseList: List<IModel>) {
        // Runs the deletion only once per alarm, even if the dose list is emitted again
        if (listener.fragment.getListDoseStarted[listener.model.id] != true) {
            // The flag is set before any delete starts, so later emissions of this list for the
            // same id are skipped.
            listener.fragment.getListDoseStarted[listener.model.id] = true
            if (doseList.isNotEmpty()) {
                for (m in doseList) {
                    // Only DoseModel items have a notification to cancel; other items are skipped.
                    if (m is DoseModel) {
                        m.deleteNotification(listener.fragment.parentAct.applicationContext)
                    }
                }
            }


            listener.fragment.parentAct.doseViewModel.deleteByAlarmID(listener.model.id)
                .observe(
                    listener.fragment,
                    object : Observer<Boolean> {
                        // The alarm is deleted whatever value arrives, including false or null.
                        override fun onChanged(r: Boolean?) {
                            listener.fragment.parentAct.alarmViewModel.delete(listener.model)
                                .observe(listener.fragment, DeleteAlarmCompleteObserver())
                        }

                    })
        }
    }

}
