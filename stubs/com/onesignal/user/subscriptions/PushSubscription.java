// Stand-in for OneSignal's Android SDK (not served on Maven Central): the device's push subscription. The id and token are made
// once, at the first opt-in; opting out keeps them.
package com.onesignal.user.subscriptions;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushSubscription {

    private final List<IPushSubscriptionObserver> observers = new CopyOnWriteArrayList<>();
    private String id = "";
    private String token = "";
    private boolean optedIn;

    /**
     * The subscription id, empty before the first opt-in.
     */
    public String getId() {
        return id;
    }

    /**
     * The push token, empty before the first opt-in.
     */
    public String getToken() {
        return token;
    }

    public boolean getOptedIn() {
        return optedIn;
    }

    public void optIn() {
        if (optedIn) {
            return;
        }
        PushSubscriptionState previous = state();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            token = UUID.randomUUID().toString();
        }
        optedIn = true;
        notifyObservers(previous);
    }

    public void optOut() {
        if (!optedIn) {
            return;
        }
        PushSubscriptionState previous = state();
        optedIn = false;
        notifyObservers(previous);
    }

    public void addObserver(IPushSubscriptionObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(IPushSubscriptionObserver observer) {
        observers.remove(observer);
    }

    private PushSubscriptionState state() {
        return new PushSubscriptionState(id, token, optedIn);
    }

    private void notifyObservers(PushSubscriptionState previous) {
        PushSubscriptionChangedState changed = new PushSubscriptionChangedState(previous, state());
        for (IPushSubscriptionObserver observer : observers) {
            observer.onPushSubscriptionChange(changed);
        }
    }
}
