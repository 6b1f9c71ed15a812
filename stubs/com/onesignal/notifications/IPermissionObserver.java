// Stand-in for OneSignal's Android SDK (not served on Maven Central): told when the notification permission changes.
package com.onesignal.notifications;

public interface IPermissionObserver {

    void onNotificationPermissionChange(boolean permission);
}
