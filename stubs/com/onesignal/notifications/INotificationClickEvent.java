// Stand-in for OneSignal's Android SDK (not served on Maven Central): a tap on a notification.
package com.onesignal.notifications;

public interface INotificationClickEvent {

    INotification getNotification();
}
