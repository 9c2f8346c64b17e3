// Replacement of material-stepper's VerificationError (com.stepstone.stepper), written from the app's
// calls: why a step can't be left; StepperLayout shows its message.
package com.stepstone.stepper;

public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
