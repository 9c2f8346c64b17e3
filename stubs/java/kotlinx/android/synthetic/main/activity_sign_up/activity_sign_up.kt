/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_sign_up,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_sign_up

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import com.google.android.material.textfield.TextInputEditText

import br.com.dorlato.mobypharma.R

/**
 * Each access here runs findViewById again, whereas the plugin's synthetic properties cache each
 * found view on the activity.
 */
val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.inputName: TextInputEditText get() = findViewById(R.id.inputName)
val Activity.inputPhone: TextInputEditText get() = findViewById(R.id.inputPhone)
val Activity.inputCPF: TextInputEditText get() = findViewById(R.id.inputCPF)
val Activity.inputEmail: TextInputEditText get() = findViewById(R.id.inputEmail)
val Activity.inputPwd: TextInputEditText get() = findViewById(R.id.inputPwd)
val Activity.inputConfirmPwd: TextInputEditText get() = findViewById(R.id.inputConfirmPwd)
val Activity.inputBirthDate: TextInputEditText get() = findViewById(R.id.inputBirthDate)
val Activity.spinnerGender: Spinner get() = findViewById(R.id.spinnerGender)
val Activity.btnSave: Button get() = findViewById(R.id.btnSave)
val Activity.imgProfile: ImageView get() = findViewById(R.id.imgProfile)
