// Stand-in for OneSignal's Android SDK (not served on Maven Central): the process-wide entry point.
// No server is reached; the state lives in this process. resetForTest() starts it afresh.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.DebugManager;
import com.onesignal.notifications.NotificationsManager;
import com.onesignal.user.UserManager;

public final class OneSignal {

    private static DebugManager debug = new DebugManager();
    private static UserManager user = new UserManager();
    private static NotificationsManager notifications = new NotificationsManager(user);
    private static String appId;

    private OneSignal() {
    }

    public static DebugManager getDebug() {
        return debug;
    }

    public static void initWithContext(Context context, String appId) {
        OneSignal.appId = appId;
    }

    public static NotificationsManager getNotifications() {
        return notifications;
    }

    public static UserManager getUser() {
        return user;
    }

    /**
     * Sets the user's external id.
     */
    public static void login(String externalId) {
        user.setExternalId(externalId);
    }

    /**
     * Clears the user's external id.
     */
    public static void logout() {
        user.setExternalId(null);
    }

    /**
     * The app id given to initWithContext, or null before it.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Test hook: forgets the app id, the user, the subscription, the permission and every
     * observer and listener.
     */
    public static void resetForTest() {
        debug = new DebugManager();
        user = new UserManager();
        notifications = new NotificationsManager(user);
        appId = null;
    }
}
