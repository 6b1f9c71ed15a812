// Stand-in for OneSignal's Android SDK (not served on Maven Central): a received notification.
package com.onesignal.notifications;

public interface INotification {

    String getTemplateId();

    String getTitle();
}
