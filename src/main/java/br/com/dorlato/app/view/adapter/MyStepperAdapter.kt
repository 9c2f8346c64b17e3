/*
 * Supplies a fixed three-step stepper. createStep builds a StepFragment for each position, giving
 * validation to the first two steps and the completion callback only to the last, while
 * getViewModel sets the button labels. Validators and the completion action are read when a step
 * is created, so they must be registered first.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.StepFragment

import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

import java.util.HashMap

class MyStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    private var completeAction: (() -> Unit)? = null
    private val CURRENT_STEP_POSITION_KEY: String = "position"
    /**
     * Keyed by step position; a position with no entry yields null, so no validator is passed.
     */
    private var validate: HashMap<Int, (() -> Boolean)?> = hashMapOf()

    fun setValidateStep(stepNumber: Int, validation: (() -> Boolean)?) {
        this.validate[stepNumber] = validation
    }

    fun setCompleteAction(_completeAction: () -> Unit) {
        this.completeAction = _completeAction
    }

    override fun createStep(position: Int): Step {
        val fragmentStep = StepFragment(
            position = position,
            validate = if (position < count - 1) {
                // With count 3, positions 0 and 1 take their validator, and position 2 takes
                // completeAction instead.
                validate[position]
            } else {
                null
            },
            completeAction = if (position < count - 1) {
                null
            } else {
                completeAction
            }
        )
        val b = Bundle()
        b.putInt(CURRENT_STEP_POSITION_KEY, position)
        fragmentStep.arguments = b
        return fragmentStep
    }

    override fun getViewModel(position: Int): StepViewModel {
        val builder = StepViewModel.Builder(context)
        builder.setBackButtonLabel(R.string.label_previous)
        // The 2 mirrors getCount: positions 0 and 1 show the next label, and position 2 shows the
        // confirm label.
        if (position < 2) {
            builder.setEndButtonLabel(R.string.label_next)
        } else {
            builder.setEndButtonLabel(R.string.label_confirm)
        }
        return builder.create()
    }

    override fun getCount(): Int {
        return 3
    }
}
