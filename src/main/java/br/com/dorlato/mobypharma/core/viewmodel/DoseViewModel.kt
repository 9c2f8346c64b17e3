/*
 * Runs dose storage work through DoseRepository on the IO scheduler and returns each result on the
 * main thread, in a new LiveData that gets its value when the call finishes. Saving a batch also
 * adds a notification for each dose against its alarm. Marking a dose as taken stamps it with a
 * time, saves it and removes its notification. Listing turns an alarm's stored doses into a
 * display list of date subtitles and numbered doses. Failures are logged and reported as null,
 * false or the no-data list.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.data.repository.DoseRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

class DoseViewModel(
    application: Application,
    private val doseRepository: DoseRepository
) : BaseViewModel(application) {

    /**
     * Application-level context that the notification calls in addAll and setDoseTomada use.
     */
    private var context: Context = application.applicationContext
    private var stringUtil = StringUtil(application)

    fun addAll(listDoseModel: ArrayList<DoseModel>, alarmModel: AlarmModel): MutableLiveData<List<Long>> {

        var returnIDs = MutableLiveData<List<Long>>()

        // Notifications are added only after the save succeeds, so a failed save leaves none.
        // Observing on the main thread lets both callbacks assign value directly.
        doseRepository.saveDB(listDoseModel)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ res ->
                for (model in listDoseModel) {
                    model.addNotification(context, alarmModel)
                }
                returnIDs.value = res
            }, { err ->
                returnIDs.value = null
                Log.d("addAllDoseDB", err.message.toString())
            })

        return returnIDs
    }

    fun getList(alarmID: Long): LiveData<List<IModel>> {

        var models = MutableLiveData<List<IModel>>()

        doseRepository.getListFromDB(alarmID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ res ->
                if (res.isNotEmpty()) {

                    val list = ArrayList<IModel>()
                    var i = 1
                    var lastsubtitle:String?=null
                    for (model in res) {
                        // Consecutive doses whose dates format to the same string share one
                        // subtitle. For example, dates formatting to A, A, B give [A, dose 1, dose
                        // 2, B, dose 3]. A subtitle repeats if the same date reappears after a
                        // different one.
                        var data = DateUtil.formatDate(model.data, stringUtil.getString(R.string.format_dose_subtite))
                        if (data != lastsubtitle) {
                            list.add(SubtitleModel(data))
                            lastsubtitle=data
                        }
                        // Numbering runs from 1 across the whole list in repository order and does
                        // not restart for each subtitle group.
                        model.numeroDose = i++
                        list.add(model)
                    }

                    models.value = list
                } else {
                    models.value = emptyList(R.string.label_dose_no_data)
                }
            }, { err ->
                models.value = emptyList(R.string.label_dose_no_data)
                Log.d("getListDoseDB", err.message.toString())
            })

        return models
    }

    fun setDoseTomada(doseModel: DoseModel, dataTomada: Date? = null): MutableLiveData<Date> {

        var success = MutableLiveData<Date>()
        // The time is set on the caller's model before saving and stays there even if the save
        // fails. Success emits that same date, and failure emits null.
        doseModel.dataTomada = (dataTomada ?: Calendar.getInstance().time)

        doseRepository.saveDB(doseModel).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({res ->
                doseModel.deleteNotification(context)
                success.value = doseModel.dataTomada
            }, { err ->
                success.value = null
                Log.d("setDoseTomada", err.message.toString())
            })

        return success
    }

    fun deleteByAlarmID(alarmID: Long): MutableLiveData<Boolean> {

        var ref = MutableLiveData<Boolean>()
        doseRepository.deleteByAlarmID(alarmID)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({res ->

                ref.value = true
            }, { err ->
                ref.value = false
                Log.d("deleteByAlarmID", err.message.toString())
            })

        return ref
    }
}
