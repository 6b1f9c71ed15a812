// Stand-in for OneSignal's Android SDK (not served on Maven Central): the object OneSignal.getUser() returns: the user's tags,
// external id and push subscription.
package com.onesignal.user;

import com.onesignal.user.subscriptions.PushSubscription;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserManager {

    private final PushSubscription pushSubscription = new PushSubscription();
    private final Map<String, String> tags = new HashMap<>();
    private String externalId;

    public PushSubscription getPushSubscription() {
        return pushSubscription;
    }

    public void addTag(String key, String value) {
        synchronized (tags) {
            tags.put(key, value);
        }
    }

    public void removeTag(String key) {
        synchronized (tags) {
            tags.remove(key);
        }
    }

    /**
     * A copy of the user's tags.
     */
    public Map<String, String> getTags() {
        synchronized (tags) {
            return Collections.unmodifiableMap(new HashMap<>(tags));
        }
    }

    /**
     * The id set by OneSignal.login, or null after logout.
     */
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
