// Stand-in for OneSignal's Android SDK (not served on Maven Central): makes a Continuation from a Java lambda.
package com.onesignal;

import java.util.function.Consumer;

public final class Continue {

    private Continue() {
    }

    public static <R> Continuation<R> with(final Consumer<ContinueResult<R>> onFinished) {
        return new Continuation<R>() {
            @Override
            public void resumeWith(ContinueResult<R> result) {
                onFinished.accept(result);
            }
        };
    }
}
