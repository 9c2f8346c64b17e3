// Replacement of material-stepper's Step (com.stepstone.stepper), written from the app's calls: a page
// of a StepperLayout, verified before the layout moves on.
package com.stepstone.stepper;

public interface Step {

    /** Returns null when the step may be left, else the error to show. */
    VerificationError verifyStep();

    /** The step became the current one. */
    void onSelected();

    /** verifyStep() refused to leave the step. */
    void onError(VerificationError error);
}
