/*
 * Sets up the alarm creation form with default values and saves a new alarm once it passes
 * validation. onCreate runs the superclass setup, seeds the start date and hour from the current
 * time, presets the first and second hours to 08:00 and 20:00, and wires the pickers plus the
 * interval, duration and type setup inherited from AlarmFieldsActivity. On save, the form is
 * turned into a model through getModel and sent through alarmViewModel validation before it is
 * inserted.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class AlarmInsertActivity : AlarmFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same Calendar goes to the date listener and is formatted into both the start date
        // and the start hour fields, so all three begin from one moment.
        val initDate = Calendar.getInstance()
        setInitDateOnClickListener(initDate)

        findViewById<TextInputEditText>(R.id.inputInitDate)
            .setText(DateUtil.formatDate(initDate, DateUtil.Format.DATE_BR.string))

        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputInitHour) as EditText)

        findViewById<TextInputEditText>(R.id.inputInitHour)
            .setText(DateUtil.formatDate(initDate, DateUtil.Format.HOUR.string))

        val firstHour = Calendar.getInstance()
        // Only the hour and minute change, so firstHour keeps today's date. The literal "08:00"
        // set below must be kept in step with these values by hand.
        firstHour[Calendar.HOUR_OF_DAY] = 8
        firstHour[Calendar.MINUTE] = 0

        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputFirstHour) as EditText, firstHour)
        findViewById<TextInputEditText>(R.id.inputFirstHour).setText("08:00")

        val secondHour = Calendar.getInstance()
        secondHour[Calendar.HOUR_OF_DAY] = 20
        secondHour[Calendar.MINUTE] = 0

        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputSecondHour) as EditText, secondHour)
        findViewById<TextInputEditText>(R.id.inputSecondHour).setText("20:00")

        // The third hour gets no preset Calendar and no text here, unlike the first two.
        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputThirdHour) as EditText)
        initInterval()

        initDuration()

        initOptionsType()

        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // getModel is called inside the click handler, so the model holds the field values at
            // the moment Save is pressed.
            var alarmCopy = getModel()
            // Each click adds another observer to a fresh validation result. Only a null or empty
            // result (no error) is inserted and closes the screen. An error message leaves the
            // form open for correction.
            alarmViewModel.validateAlarm(alarmCopy)
                .observe(this, Observer<String?> { errorMessage ->
                    if (errorMessage.isNullOrEmpty()) {
                        alarmViewModel.insertAlarm(alarmCopy)
                        finish()
                    } else {
                        alarmViewModel.alertMessage.value = errorMessage
                    }
                })
        }
    }
}
