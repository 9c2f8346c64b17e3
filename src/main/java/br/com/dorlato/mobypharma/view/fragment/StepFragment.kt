/*
 * One page of a stepstone stepper whose layout is chosen by position: 0 and 1 have their own
 * layouts, and any other value uses the step-3 layout. Next advances only when validate returns
 * true or is null. Back always goes back. Complete runs completeAction without touching the
 * callback, and verifyStep returning null never blocks the stepper itself.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import br.com.dorlato.mobypharma.R

import com.stepstone.stepper.BlockingStep
import com.stepstone.stepper.Step
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

open class StepFragment(var position: Int, var validate: (() -> Boolean)?, var completeAction: (() -> Unit)?) : Fragment(), Step,
	BlockingStep {


	override fun onNextClicked(callback: StepperLayout.OnNextClickedCallback?) {
		if (validate?.invoke() ?: true) {
			callback?.goToNextStep()
		}
	}

	override fun onBackClicked(callback: StepperLayout.OnBackClickedCallback?) {
		callback?.goToPrevStep()
	}

	override fun onCompleteClicked(callback: StepperLayout.OnCompleteClickedCallback?) {
		completeAction?.invoke()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(when (position) {
			0 -> R.layout.layout_order_insert_step_1
			1 -> R.layout.layout_order_insert_step_2
			else -> R.layout.layout_order_insert_step_3
		}, container, false)
	}

	override fun verifyStep(): VerificationError? {
		return null;
	}

	override fun onSelected() {}

	override fun onError(error: VerificationError) {}
}
