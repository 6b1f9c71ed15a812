// Stand-in for Play Core's ReviewManagerFactory (not served on Maven Central). It also holds the
// test hooks for the review service.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    static boolean requestFails;
    static int launchedFlows;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }

    /** Test hook: makes every review request fail (true) or succeed (false). */
    public static void setRequestFails(boolean fails) {
        requestFails = fails;
    }

    /** Test hook: how many review flows were launched. */
    public static int getLaunchedFlowCount() {
        return launchedFlows;
    }

    /** Test hook: requests succeed again and the count starts from 0. */
    public static void resetForTest() {
        requestFails = false;
        launchedFlows = 0;
    }
}
