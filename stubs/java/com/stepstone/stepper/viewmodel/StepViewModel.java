// Replacement of material-stepper's StepViewModel (com.stepstone.stepper.viewmodel), written from the
// app's calls: the button labels StepperLayout shows for one step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

import androidx.annotation.StringRes;

public class StepViewModel {

    private final CharSequence backButtonLabel;
    private final CharSequence endButtonLabel;

    private StepViewModel(CharSequence backButtonLabel, CharSequence endButtonLabel) {
        this.backButtonLabel = backButtonLabel;
        this.endButtonLabel = endButtonLabel;
    }

    /** Null when the builder was given no back label: the back button is hidden. */
    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    /** Null when the builder was given no end label: the next/complete button keeps a default text. */
    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public static class Builder {

        private final Context context;
        private CharSequence backButtonLabel;
        private CharSequence endButtonLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackButtonLabel(@StringRes int label) {
            backButtonLabel = context.getText(label);
            return this;
        }

        public Builder setEndButtonLabel(@StringRes int label) {
            endButtonLabel = context.getText(label);
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(backButtonLabel, endButtonLabel);
        }
    }
}
