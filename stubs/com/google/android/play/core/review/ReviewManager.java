// Stand-in for Play Core's ReviewManager (not served on Maven Central): the request succeeds
// unless a test made it fail (ReviewManagerFactory.setRequestFails), and a launched review flow
// completes at once without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (ReviewManagerFactory.requestFails) {
            return Task.failed();
        }
        return Task.completed(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        ReviewManagerFactory.launchedFlows++;
        return Task.completed(null);
    }
}
