/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_order_insert,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_order_insert

import android.app.Activity
import com.stepstone.stepper.StepperLayout

import br.com.dorlato.mobypharma.R

val Activity.stepperLayout: StepperLayout get() = findViewById(R.id.stepperLayout)
