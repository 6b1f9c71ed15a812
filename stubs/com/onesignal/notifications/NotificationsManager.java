// Stand-in for OneSignal's Android SDK (not served on Maven Central): the object OneSignal.getNotifications() returns.
// requestPermission grants the permission at once, as a user who allows it would.
package com.onesignal.notifications;

import com.onesignal.Continuation;
import com.onesignal.ContinueResult;
import com.onesignal.user.UserManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationsManager {

    private final UserManager user;
    private final List<IPermissionObserver> permissionObservers = new CopyOnWriteArrayList<>();
    private final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private boolean permission;

    public NotificationsManager(UserManager user) {
        this.user = user;
    }

    public boolean getPermission() {
        return permission;
    }

    /**
     * True while the permission has not been granted.
     */
    public boolean getCanRequestPermission() {
        return !permission;
    }

    /**
     * Grants the permission, tells the permission observers when it changed, resumes the
     * continuation with (true, true) and opts the push subscription in.
     */
    public void requestPermission(boolean fallbackToSettings, Continuation<Boolean> continuation) {
        if (!permission) {
            permission = true;
            for (IPermissionObserver observer : permissionObservers) {
                observer.onNotificationPermissionChange(true);
            }
        }
        if (continuation != null) {
            continuation.resumeWith(new ContinueResult<>(true, Boolean.TRUE));
        }
        user.getPushSubscription().optIn();
    }

    public void addPermissionObserver(IPermissionObserver observer) {
        permissionObservers.add(observer);
    }

    public void removePermissionObserver(IPermissionObserver observer) {
        permissionObservers.remove(observer);
    }

    public void addClickListener(INotificationClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeClickListener(INotificationClickListener listener) {
        clickListeners.remove(listener);
    }

    /**
     * Test hook: the user taps a notification with this template id and title.
     */
    public void fireClick(final String templateId, final String title) {
        final INotification notification = new INotification() {
            @Override
            public String getTemplateId() {
                return templateId;
            }

            @Override
            public String getTitle() {
                return title;
            }
        };
        INotificationClickEvent event = new INotificationClickEvent() {
            @Override
            public INotification getNotification() {
                return notification;
            }
        };
        for (INotificationClickListener listener : clickListeners) {
            listener.onClick(event);
        }
    }
}
