// Stand-in for Firebase Analytics' FirebaseAnalytics (not served on Maven Central): no analytics
// service here, so each call writes one android.util.Log line under the tag "FirebaseAnalytics".
// The Event and Param constants carry Firebase's documented names.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static volatile FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    /**
     * Logged as "logEvent name Bundle[{...}]", or "logEvent name null" without parameters.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";

        private Event() {
        }
    }

    public static class Param {
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String CURRENCY = "currency";
        public static final String INDEX = "index";
        public static final String ITEM_ID = "item_id";
        public static final String LEVEL = "level";
        public static final String PRICE = "price";

        private Param() {
        }
    }
}
