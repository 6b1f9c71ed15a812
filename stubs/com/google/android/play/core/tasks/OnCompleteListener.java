// Stand-in for Play Core's OnCompleteListener (not served on Maven Central).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
