// Stand-in for OneSignal's Android SDK (not served on Maven Central): the callback that an asynchronous call resumes with its result.
package com.onesignal;

public interface Continuation<R> {

    void resumeWith(ContinueResult<R> result);
}
