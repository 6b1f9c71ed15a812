// Stand-in for Play Core's ReviewInfo (not served on Maven Central): the handle a review flow is
// launched with.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
