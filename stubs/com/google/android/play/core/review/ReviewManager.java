/*
 * Stand-in for Play In-App Review's manager, a store service: there is no Play Store here, so
 * the review flow only logs that it was shown.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow shown on " + activity.getLocalClassName());
        return new Task<Void>(null);
    }
}
