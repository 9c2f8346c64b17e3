// Stand-in for Play Core's ReviewManager (com.google.android.play.core.review), written from the app's
// calls: Play's in-app review isn't here, so a review flow completes at once, showing nothing; it is
// only counted, for tests.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    /** How many review flows were launched in this process. */
    public static volatile int launchedFlows = 0;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedFlows++;
        return new Task<>(null);
    }
}
