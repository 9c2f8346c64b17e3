// Replacement of material-stepper's StepperLayout (com.stepstone.stepper), written from the app's calls:
// shows the adapter's steps one at a time (a pager that only the buttons move) above a bar with a back
// and a next/complete button. Next verifies the current step first and shows its VerificationError;
// each step is a BlockingStep and decides itself, through the callback it is handed, when the layout
// moves (the app's last step completes by itself, without its callback).
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        /** The last step was completed; completeButton is the button that was pressed. */
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        /** Also called for the first step, once its page is laid out. */
        void onStepSelected(int newStepPosition);

        /** Back was pressed on the first step. */
        void onReturn();
    }

    /** Handed to BlockingStep.onNextClicked: goToNextStep() moves on. */
    public class OnNextClickedCallback {
        public void goToNextStep() {
            select(current + 1);
        }
    }

    /** Handed to BlockingStep.onBackClicked: goToPrevStep() moves back. */
    public class OnBackClickedCallback {
        public void goToPrevStep() {
            select(current - 1);
        }
    }

    /** Handed to BlockingStep.onCompleteClicked. */
    public class OnCompleteClickedCallback {
    }

    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int current;
    /** Whether the current step's selection was already announced since the adapter was set. */
    private boolean announced;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        pager = new ButtonsOnlyPager(context);
        // FragmentPagerAdapter adds the step fragments to the container with this id.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        nextButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        bar.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LayoutParams(0, 0, 1f));
        bar.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
    }

    public AbstractFragmentStepAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's first step. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        announced = false;
        pager.setAdapter(adapter);
        updateButtons();
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first step is announced once the pager holds its page, so the listener finds its views.
        if (!announced && adapter != null && pager.getChildCount() > 0) {
            announced = true;
            post(() -> select(current));
        }
    }

    private void onNextClicked() {
        Step step = adapter == null ? null : adapter.findStep(current);
        if (step == null) return;
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
            if (error.getErrorMessage() != null) {
                Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (current == adapter.getCount() - 1) ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
        else ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
    }

    private void onBackClicked() {
        if (adapter == null) return;
        if (current == 0) {
            if (listener != null) listener.onReturn();
            return;
        }
        Step step = adapter.findStep(current);
        OnBackClickedCallback callback = new OnBackClickedCallback();
        // A step whose page is not instantiated yet (findStep's null) has no say: back moves at once.
        if (step == null) callback.goToPrevStep();
        else ((BlockingStep) step).onBackClicked(callback);
    }

    private void select(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        current = position;
        pager.setCurrentItem(position, true);
        updateButtons();
        Step step = adapter.findStep(position);
        if (step != null) step.onSelected();
        if (listener != null) listener.onStepSelected(position);
    }

    private void updateButtons() {
        if (adapter == null || adapter.getCount() == 0) return;
        StepViewModel model = adapter.getViewModel(current);
        CharSequence back = model.getBackButtonLabel();
        backButton.setText(back);
        backButton.setVisibility(back == null ? INVISIBLE : VISIBLE);
        CharSequence end = model.getEndButtonLabel();
        nextButton.setText(end != null ? end : getContext().getText(android.R.string.ok));
    }

    /** A ViewPager that ignores swipes: only the buttons change the step. */
    private static class ButtonsOnlyPager extends ViewPager {
        ButtonsOnlyPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
