// Stand-in for Play Core's OnSuccessListener (not served on Maven Central).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
