// Stand-in for OneSignal's Android SDK (not served on Maven Central): told when the push subscription changes.
package com.onesignal.user.subscriptions;

public interface IPushSubscriptionObserver {

    void onPushSubscriptionChange(PushSubscriptionChangedState state);
}
