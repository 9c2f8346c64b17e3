// Stand-in for Play Core's ReviewInfo (com.google.android.play.core.review), written from the app's
// calls: the go-ahead requestReviewFlow gives for launchReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
