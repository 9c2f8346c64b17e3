/*
 * Loads one alarm by the id passed in the intent, fills the shared alarm form with its values and
 * saves the user's edits. Control nests through observers: the alarm result starts a dose-list
 * observer, which fills the form and wires the save button, whose click runs validation and then
 * either saves directly or deletes the doses before saving. Fields start disabled and are enabled
 * only when none of the alarm's doses has a taken date; otherwise a message is shown whose button
 * closes the screen. The initComplete flag keeps later dose-list emissions from refilling the form
 * or adding the save listener again.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class AlarmUpdateActivity : AlarmFieldsActivity() {

    companion object {
        /**
         * Intent key for the alarm id; when the extra is absent the id read is 0.
         */
        const val EXTRA_ID = "EXTRA_ID"
    }

    /**
     * Set on the first dose-list emission; later emissions still recount taken doses and toggle
     * the fields, but the save listener keeps the listDoses and qtdDosesTomadas captured from that
     * first emission.
     */
    var initComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val alarmId = intent.getLongExtra(EXTRA_ID, 0)

        // Disabled until the dose list proves that no dose was taken, so nothing can be edited
        // before that check.
        toggleFieldsEnabled(false)
        alarmViewModel.get(alarmId).observe(this, Observer { alarm ->
            if (alarm is AlarmModel) {
                // Registered inside the alarm observer so the loaded alarm instance is captured
                // for both filling the form and saving.
                doseViewModel.getList(alarmId).observe(this, Observer { listDoses ->

                    val qtdDosesTomadas = listDoses
                        .filter { it is DoseModel && it.dataTomada != null }
                        .size

                    // Counts only DoseModel entries with a non-null dataTomada; for example 3
                    // doses with one taken gives 1, so the fields stay disabled and the dialog
                    // closes the screen.
                    if (qtdDosesTomadas == 0) {
                        toggleFieldsEnabled(true)
                    } else {
                        showMessage(
                            getString(R.string.error_alarm_edit_with_dose_tomada),
                            null,
                            DialogInterface.OnClickListener { dialog, which -> finish() }
                        )
                    }

                    if (!this.initComplete) {
                        this.initComplete = true

                        findViewById<TextInputEditText>(R.id.inputName).setText(alarm.nome)
                        // dataInicio is asserted non-null, formatted and parsed back into a
                        // Calendar that holds both the date and the hour shown in the two fields
                        // below.
                        val initDate: Calendar = DateUtil.stringToCalendar(DateUtil.formatDate(alarm.dataInicio!!))
                        setInitDateOnClickListener(initDate)
                        findViewById<TextInputEditText>(R.id.inputInitDate).setText(
                            DateUtil.formatDate(
                                initDate,
                                DateUtil.Format.DATE_BR.string
                            )
                        )
                        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputInitHour))
                        findViewById<TextInputEditText>(R.id.inputInitHour).setText(
                            DateUtil.formatDate(
                                initDate,
                                DateUtil.Format.HOUR.string
                            )
                        )

                        // Without a stored first hour the field defaults to 08:00; otherwise the
                        // text is read by fixed positions, chars 0-1 as hour and 3-4 as minute, so
                        // "07:30" gives 7 and 30, with the rest of the Calendar taken from the
                        // current time.
                        val hour1 = Calendar.getInstance()
                        if(alarm.hora1 == null){
                            hour1[Calendar.HOUR_OF_DAY] = 8
                            hour1[Calendar.MINUTE] = 0
                        }
                        else {
                            hour1[Calendar.HOUR_OF_DAY] = alarm.hora1!!.substring(0, 2).toInt()
                            hour1[Calendar.MINUTE] = alarm.hora1!!.substring(3, 5).toInt()
                        }
                        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputFirstHour), hour1)
                        findViewById<TextInputEditText>(R.id.inputFirstHour).setText(
                            DateUtil.formatDate(
                                hour1,
                                DateUtil.Format.HOUR.string
                            )
                        )

                        // Same parsing as the first hour, with a default of 20:00 when hora2 is
                        // null.
                        val hour2 = Calendar.getInstance()
                        if(alarm.hora2 == null){
                            hour2[Calendar.HOUR_OF_DAY] = 20
                            hour2[Calendar.MINUTE] = 0
                        }
                        else {
                            hour2[Calendar.HOUR_OF_DAY] = alarm.hora2!!.substring(0, 2).toInt()
                            hour2[Calendar.MINUTE] = alarm.hora2!!.substring(3, 5).toInt()
                        }
                        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputSecondHour), hour2)
                        findViewById<TextInputEditText>(R.id.inputSecondHour).setText(
                            DateUtil.formatDate(
                                hour2,
                                DateUtil.Format.HOUR.string
                            )
                        )
                        // The listener gets no starting Calendar here, and the field keeps its
                        // text only when hora3 exists; otherwise it stays empty.
                        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputThirdHour))
                        if (alarm.hora3 != null) {
                            val hour3: Calendar = Calendar.getInstance()
                            hour3[Calendar.HOUR_OF_DAY] = alarm.hora3!!.substring(0, 2).toInt()
                            hour3[Calendar.MINUTE] = alarm.hora3!!.substring(3, 5).toInt()
                            findViewById<TextInputEditText>(R.id.inputThirdHour).setText(
                                DateUtil.formatDate(
                                    hour3,
                                    DateUtil.Format.HOUR.string
                                )
                            )
                        }

                        initInterval(alarm.intervalo)
                        // The stored duration is one higher than the value handed to initDuration:
                        // duracao 5 becomes 4, and null passes through as null.
                        initDuration(if (alarm.duracao != null) alarm.duracao!! - 1 else null)
                        initOptionsType(alarm.tipo)

                        findViewById<Button>(R.id.btnSave).setOnClickListener {
                            // Name and type are written onto the loaded alarm object, which only
                            // the taken-dose branch below saves; radio priority is capsule, then
                            // syrup, else drops.
                            alarm.nome = findViewById<TextInputEditText>(R.id.inputName).text.toString()
                            alarm.tipo =
                                when {
                                    findViewById<RadioButton>(R.id.radioCapsule).isChecked -> EnumAlarmUtil.Type.capsule.type
                                    findViewById<RadioButton>(R.id.radioSyrup).isChecked -> EnumAlarmUtil.Type.syrup.type
                                    else -> EnumAlarmUtil.Type.drops.type
                                }
                            // getModel builds a separate object from the whole form; the id is
                            // copied in so validation and saving treat it as the existing alarm.
                            val model = getModel()
                            model.id = alarmId
                            this.alarmViewModel.loading.value = true

                            this.alarmViewModel.validateAlarm(model)
                                .observe(this, Observer { errorMessage ->
                                    if (errorMessage.isNullOrEmpty()) {
                                        // With taken doses the loaded alarm is saved with only
                                        // name and type from the form, not the model built from
                                        // all fields.
                                        if(qtdDosesTomadas > 0) {
                                            this.alarmViewModel.save(alarm)
                                                .observe(this, Observer {
                                                    // toast de sucesso
                                                    Toast.makeText(
                                                        applicationContext,
                                                        getString(R.string.success_alarm_save),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                    // Loading is cleared before the screen closes.
                                                    this.alarmViewModel.loading.value = false
                                                    finish()

                                                })
                                        }
                                        else {
                                            // Each dose's notification is cancelled before the
                                            // doses are deleted, since after deleteByAlarmID the
                                            // DoseModel objects are no longer reachable from this
                                            // flow.
                                            if (listDoses.isNotEmpty()) {
                                                for (d in listDoses) {
                                                    if (d is DoseModel)
                                                        d.deleteNotification(applicationContext)
                                                }
                                            }
                                            // A fresh model is built after deletion and handed to
                                            // the base class saveAlarm, which this branch relies
                                            // on for finishing the save.
                                            doseViewModel.deleteByAlarmID(alarmId).observe(this, Observer {
                                                val m = getModel()
                                                m.id = alarmId
                                                saveAlarm(m)
                                            })
                                        }
                                    } else {
                                        // On a validation error loading is cleared and the message
                                        // goes to alertMessage.
                                        this.alarmViewModel.loading.value = false
                                        this.alarmViewModel.alertMessage.value = errorMessage
                                    }
                                })
                        }
                    }
                })
            } else {
                // Runs when the alarm result is not an AlarmModel, e.g. no alarm for that id; the
                // form is hidden and the dialog button closes the screen.
                findViewById<ConstraintLayout>(R.id.mainLayout).visibility = View.GONE
                this.showMessage(
                    this.getString(R.string.error_alarm_load),
                    null,
                    DialogInterface.OnClickListener { dialog, which -> finish() }
                )
            }
        })
    }

    /**
     * Covers every editable form control but not the save button, which keeps its listener either
     * way.
     */
    private fun toggleFieldsEnabled(enabled: Boolean){
        findViewById<TextInputEditText>(R.id.inputName).isEnabled = enabled
        findViewById<Spinner>(R.id.spinnerInterval).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.inputFirstHour).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.inputSecondHour).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.inputThirdHour).isEnabled = enabled
        findViewById<Spinner>(R.id.spinnerDuration).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.inputInitDate).isEnabled = enabled
        findViewById<TextInputEditText>(R.id.inputInitHour).isEnabled = enabled
        findViewById<RadioButton>(R.id.radioCapsule).isEnabled = enabled
        findViewById<RadioButton>(R.id.radioSyrup).isEnabled = enabled
        findViewById<RadioButton>(R.id.radioDrops).isEnabled = enabled
    }
}
