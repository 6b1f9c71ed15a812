// Stand-in for Google Play services' Task (not served on Maven Central): a task that is already
// complete when it is handed out, so each listener added is called at once.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final boolean successful;
    private final TResult result;

    private Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    /** For the other stand-ins: a task completed with the result. */
    public static <TResult> Task<TResult> completed(TResult result) {
        return new Task<>(true, result);
    }

    /** For the other stand-ins: a task completed unsuccessfully. */
    public static <TResult> Task<TResult> failed() {
        return new Task<>(false, null);
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Null for a failed task.
     */
    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
