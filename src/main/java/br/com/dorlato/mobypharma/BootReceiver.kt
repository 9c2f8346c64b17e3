/*
 * Reschedules dose reminders after the device restarts. On the boot broadcast it loads every alarm
 * and, only when there is at least one, every dose. Both queries run on the io scheduler and
 * deliver their results on the main thread. Each alarm is then paired with its doses whose
 * dataTomada is null, and each of those doses gets addNotification with that alarm. Query errors
 * and empty results are only logged.
 */
package br.com.dorlato.mobypharma

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.view.App

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Alarms registered with the system are lost on reboot, so this calls addNotification again for
 * every stored dose not yet taken that belongs to a stored alarm (addNotification skips past ones).
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {

            val alarmDao = App.db.alarmDao()
            val doseDao = App.db.doseDao()

            alarmDao.getList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { list ->

                        if (list.isNotEmpty()) {
                            // The dose query is nested, so it runs only after the alarm list has
                            // come back non-empty.
                            doseDao.getList()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    { doseList ->

                                        list.forEach { alarmModel ->

                                            val doseModelList: List<DoseModel> = doseList.filter { it.alarmID == alarmModel.id && it.dataTomada == null }

                                            // For example, if alarm 5 has doses 1 and 2 and only
                                            // dose 2 has been taken, only dose 1 is rescheduled
                                            // for alarm 5. An alarm with no such dose is only
                                            // logged.
                                            if ( doseModelList.isNotEmpty() ) {
                                                doseModelList.forEach {
                                                    Log.d("BootReceiver", "doseModel.addNotification: doseID: ${it.id}. Data: ${DateUtil.formatDate(it.data)}")
                                                    it.addNotification(context, alarmModel)
                                                }
                                            } else {
                                                Log.d("BootReceiver", "Nenhuma dose encontrada para lembrete ${alarmModel.id}")
                                            }
                                        }
                                    },
                                    { err ->
                                        Log.d("BootReceiver", "doseDao.getList: ${err.message}")
                                    }
                                )
                        } else {
                            // Reached when no alarm is stored, and in that case the dose table is
                            // never queried.
                            Log.d("BootReceiver", "alarmDao.getList: Nenhum lembrete cadastrado")
                        }
                    },
                    { err ->
                        Log.d("BootReceiver", err.message.toString())
                    }
                )
        }
    }

}
