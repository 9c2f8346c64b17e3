/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_forgot_password,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_forgot_password

import android.app.Activity
import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText

import br.com.dorlato.mobypharma.R

val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.inputEmail: TextInputEditText get() = findViewById(R.id.inputEmail)
val Activity.btnReset: Button get() = findViewById(R.id.btnReset)
