// Stand-in for Play Core's ReviewManagerFactory (com.google.android.play.core.review), written from the
// app's calls.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
