// Stand-in for OneSignal's Android SDK (not served on Maven Central): the push subscription at one moment.
package com.onesignal.user.subscriptions;

public class PushSubscriptionState {

    private final String id;
    private final String token;
    private final boolean optedIn;

    public PushSubscriptionState(String id, String token, boolean optedIn) {
        this.id = id;
        this.token = token;
        this.optedIn = optedIn;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public boolean getOptedIn() {
        return optedIn;
    }
}
