// Stand-in for OneSignal's Android SDK (not served on Maven Central): told when the user taps a notification.
package com.onesignal.notifications;

public interface INotificationClickListener {

    void onClick(INotificationClickEvent event);
}
