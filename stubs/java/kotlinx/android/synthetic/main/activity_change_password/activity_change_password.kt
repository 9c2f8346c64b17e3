/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_change_password,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_change_password

import android.app.Activity
import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText

import br.com.dorlato.mobypharma.R

val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.inputOldPassword: TextInputEditText get() = findViewById(R.id.inputOldPassword)
val Activity.inputNewPassword: TextInputEditText get() = findViewById(R.id.inputNewPassword)
val Activity.inputConfirmNewPassword: TextInputEditText get() = findViewById(R.id.inputConfirmNewPassword)
val Activity.btnChange: Button get() = findViewById(R.id.btnChange)
