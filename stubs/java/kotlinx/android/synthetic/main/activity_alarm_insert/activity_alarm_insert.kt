/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_alarm_insert,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_alarm_insert

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import br.com.dorlato.mobypharma.R

/**
 * Extension properties on any Activity that give the alarm form's fields, spinners and type
 * options by id. Each read calls findViewById again and returns whatever it finds, unlike the
 * Kotlin Android Extensions plugin, which caches each found view per activity, so a read in a loop
 * costs a lookup every time.
 */
val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.inputName: TextInputEditText get() = findViewById(R.id.inputName)
val Activity.inputInitDate: TextInputEditText get() = findViewById(R.id.inputInitDate)
val Activity.inputInitHour: TextInputEditText get() = findViewById(R.id.inputInitHour)
val Activity.inputFirstHour: TextInputEditText get() = findViewById(R.id.inputFirstHour)
val Activity.inputSecondHour: TextInputEditText get() = findViewById(R.id.inputSecondHour)
val Activity.inputThirdHour: TextInputEditText get() = findViewById(R.id.inputThirdHour)
val Activity.inputLayoutFirstHour: TextInputLayout get() = findViewById(R.id.inputLayoutFirstHour)
val Activity.inputLayoutSecondHour: TextInputLayout get() = findViewById(R.id.inputLayoutSecondHour)
val Activity.inputLayoutThirdHour: TextInputLayout get() = findViewById(R.id.inputLayoutThirdHour)
val Activity.spinnerInterval: Spinner get() = findViewById(R.id.spinnerInterval)
val Activity.spinnerDuration: Spinner get() = findViewById(R.id.spinnerDuration)
val Activity.optionTypeCapsule: View get() = findViewById(R.id.optionTypeCapsule)
val Activity.optionTypeSyrup: View get() = findViewById(R.id.optionTypeSyrup)
val Activity.optionTypeDrops: View get() = findViewById(R.id.optionTypeDrops)
val Activity.radioCapsule: RadioButton get() = findViewById(R.id.radioCapsule)
val Activity.radioSyrup: RadioButton get() = findViewById(R.id.radioSyrup)
val Activity.radioDrops: RadioButton get() = findViewById(R.id.radioDrops)
val Activity.backgroundImageCapsule: View get() = findViewById(R.id.backgroundImageCapsule)
val Activity.backgroundImageSyrup: View get() = findViewById(R.id.backgroundImageSyrup)
val Activity.backgroundImageDrops: View get() = findViewById(R.id.backgroundImageDrops)
val Activity.textCapsule: TextView get() = findViewById(R.id.textCapsule)
val Activity.textSyrup: TextView get() = findViewById(R.id.textSyrup)
val Activity.textDrops: TextView get() = findViewById(R.id.textDrops)
