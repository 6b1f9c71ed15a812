// Stand-in for the AppsFlyer SDK's AppsFlyerLib (not served on Maven Central): no attribution
// service here, so each call writes one android.util.Log line under the tag "AppsFlyerLib". Every
// install is organic: start hands the listener given to init the conversion data of an organic
// install, at once.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    // The install's own state: its AppsFlyer id and whether it has started before.
    private static final String PREFS = "appsflyer_install";
    private static volatile AppsFlyerLib instance;
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerLib.class) {
                if (instance == null) {
                    instance = new AppsFlyerLib();
                }
            }
        }
        return instance;
    }

    public void setHost(String hostPrefixName, String hostName) {
        Log.i(TAG, "setHost " + hostPrefixName + " " + hostName);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        conversionListener = listener;
        return this;
    }

    /**
     * Hands the listener {af_status=Organic, is_first_launch=true}; is_first_launch is false after
     * the install's first start.
     */
    public void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Log.i(TAG, "start");
        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    public void setDebugLog(boolean enabled) {
        Log.i(TAG, "setDebugLog " + enabled);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    /**
     * Logged as "logEvent name {key=value, ...}", or "logEvent name null" without values.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    /**
     * An id made once per install, "<millis>-<digits>", and kept in the app's SharedPreferences.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong() % 10000000000000000L);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
