/*
 * Bridges the alarm and dose repositories to the UI through LiveData. Each public method creates a
 * fresh LiveData and starts an Rx chain that works on the io scheduler and delivers on the main
 * thread. It then returns the LiveData at once, so observers see the value only later. Failures
 * become placeholder values (null, false, EmptyModel or a one-row no-data list) and are logged.
 * saveAlarm chains the alarm, its doses and its counters before scheduling notifications, and
 * reports progress through loading and alertMessage from BaseViewModel.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.AlarmRepository
import br.com.dorlato.mobypharma.data.repository.DoseRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AlarmViewModel(
    application: Application,
    private val alarmRepository: AlarmRepository,
    private val doseRepository: DoseRepository
) : BaseViewModel(application) {

    /**
     * Application context, used by saveAlarm to register dose notifications.
     */
    private var context: Context
    private var stringUtil: StringUtil

    init {
        context = application.applicationContext
        stringUtil = StringUtil(application)
    }

    /**
     * Saves only the alarm row; unlike saveAlarm, it touches no doses, counters or notifications.
     * The LiveData gets the repository's id, or null on failure.
     */
    fun save(alarmModel: AlarmModel): MutableLiveData<Long> {
        val returnID = MutableLiveData<Long>()

        alarmRepository
            .saveAlarmDB(alarmModel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                returnID.value = it
            }, {
                returnID.value = null
                Log.d("addAlarmDB", it.message.toString())
            })

        return returnID
    }

    /**
     * Every emission holds at least one item. An empty result and an error both become a one-row
     * list with an EmptyModel carrying the no-alarm label.
     */
    fun getList(): LiveData<List<IModel>>{
        val models  = MutableLiveData<List<IModel>>()

        alarmRepository
            .getListFromDB()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if(it.isNotEmpty()){
                    models.value = it
                }
                else{
                    models.value = this.emptyList(R.string.label_alarm_no_data)
                }
            }, {
                models.value = this.emptyList(R.string.label_alarm_no_data)
                Log.d("getListAlarmDB", it.message.toString())
            })

        return models
    }

    /**
     * On error the LiveData gets an EmptyModel instead of the alarm, so observers must check the
     * type before treating it as an alarm.
     */
    fun get(alarmID: Long): LiveData<IModel>{
        val model  = MutableLiveData<IModel>()

        alarmRepository
            .getByIdFromDB(alarmID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                model.value = it
            }, {
                model.value = EmptyModel()
                Log.d("getListAlarmDB", it.message.toString())
            })

        return model
    }

    /**
     * Posts true once the repository finishes the delete, and false if it fails.
     */
    fun delete(alarmModel: AlarmModel): MutableLiveData<Boolean>{
        val success = MutableLiveData<Boolean>()

        alarmRepository
            .delete(alarmModel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).
            subscribe({
                success.value = true
            }, {
                success.value = false
                Log.d("delete", it.message.toString())
            })

        return success
    }

    /**
     * Reports true or false the same way delete does, for recomputing the alarm's next dose.
     */
    fun updateNextDose(alarmID: Long): MutableLiveData<Boolean>
    {
        val success = MutableLiveData<Boolean>()

        alarmRepository
            .updateNextDose(alarmID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                success.value = true
            }, {
                success.value = false
                Log.d("updateNextDose", it.message.toString())
            })

        return success
    }

    /**
     * Posts an error message, or null when the alarm can be saved. The field checks run
     * synchronously and report only the first missing field, in the order name, first hour, second
     * hour, third hour. Hours are checked only for the 2x and 3x intervals.
     */
    fun validateAlarm(alarm:AlarmModel): MutableLiveData<String>{

        val message = MutableLiveData<String>()

        if(alarm.nome.isNullOrEmpty()){
            message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_name)
        }
        else if(alarm.intervalo == EnumAlarmUtil.IntervalId._2x.intervalId) {
            if(alarm.hora1.isNullOrEmpty()) {
                message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_first_hour)
            }
            else if(alarm.hora2.isNullOrEmpty()) {
                message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_second_hour)
            }
        }
        else if(alarm.intervalo == EnumAlarmUtil.IntervalId._3x.intervalId) {
            if(alarm.hora1.isNullOrEmpty()) {
                message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_first_hour)
            }
            else if(alarm.hora2.isNullOrEmpty()) {
                message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_second_hour)
            }
            else if(alarm.hora3.isNullOrEmpty()) {
                message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_third_hour)
            }
        }

        // With no field error, the result waits for the dose totals query, so the LiveData stays
        // unset until that query answers.
        if(message.value == "" || message.value == null) {
            // Only the first emission or error sets the message; any later callback from the same
            // query is ignored.
            var callFirst = true

            doseRepository
                .getTotalizadores(alarm.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({

                    if(callFirst) {
                        callFirst = false
                        // This alarm's own pending doses are taken out of the overall pending
                        // count, and the doses it would now generate are added instead.
                        val qtdNaoTomada = it.qtd_total - it.qtd_tomada
                        val qtdNaoTomadaDoId = it.qtd_total_do_id - it.qtd_tomada_do_id
                        // Example: qtd_total 600 and qtd_tomada 150 give 450 pending doses.
                        // qtd_total_do_id 40 and qtd_tomada_do_id 10 give 30. With 60 generated
                        // doses the total is 450 + 60 - 30 = 480, which is within the 500 limit.
                        val qtdDosesGeradas = (qtdNaoTomada + alarm.generateDoses().size) - qtdNaoTomadaDoId

                        // Limit of pending doses
                        if(qtdDosesGeradas > 500){
                            message.value = stringUtil.getString(R.string.error_limit_doses_pendentes)
                        }
                        else{
                            message.value = null
                        }
                    }
                }, {
                    if(callFirst){
                        callFirst = false
                        // A failed query blocks saving by posting the generic save error.
                        message.value = stringUtil.getString(R.string.error_save_alarm)
                        Log.d("updateNextDose", it.message.toString())
                    }
                })
        }

        return message
    }

    /**
     * Saves the alarm (a new one, or an edited one over its id), then its doses with their
     * notifications, and updates its remaining doses and next dose. The LiveData gets the alarm id,
     * or null when a save fails.
     */
    fun saveAlarm(alarmModel: AlarmModel): MutableLiveData<Long> {
        val returnID = MutableLiveData<Long>()
        // Set before the chain starts and cleared in both callbacks, so the progress indicator
        // ends on success and on failure.
        loading.value = true

        // The steps run in order: save the alarm, save its generated doses, update its remaining
        // doses, then its next dose. An error at any step skips the rest and goes to the error
        // callback.
        alarmRepository
            .saveAlarmDB(alarmModel)
            .flatMap { id ->
                // The doses carry the alarm's id, so it is set before they are generated
                alarmModel.id = id
                val doses = alarmModel.generateDoses()
                // The saved doses are passed down the chain so the subscriber can schedule their
                // notifications.
                doseRepository.saveDB(doses).map { doses }
            }
            .flatMap { doses ->
                alarmRepository.updateDosesRestantes(alarmModel.id)
                    .flatMap { alarmRepository.updateNextDose(it) }
                    .map { doses }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ doses ->
                doses.forEach { it.addNotification(context, alarmModel) }
                // Notifications are added on the main thread only after the whole database chain
                // has succeeded.
                loading.value = false
                returnID.value = alarmModel.id
            }, {
                loading.value = false
                // The view shows this BaseViewModel channel as an alert.
                alertMessage.value = stringUtil.getString(R.string.error_save_alarm)
                returnID.value = null
                Log.d("saveAlarm", it.message.toString())
            })

        return returnID
    }

    /** A new alarm, saved as saveAlarm does. */
    fun insertAlarm(alarmModel: AlarmModel): MutableLiveData<Long> = saveAlarm(alarmModel)
}
