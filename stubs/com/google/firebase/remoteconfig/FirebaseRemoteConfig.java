// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served on Maven Central). The
// Remote Config server isn't here: fetchAndActivate completes unsuccessfully, so getBoolean
// answers the values a test set with setFetchedValue (as if activated by an earlier fetch), else
// the defaults from the XML resource given to setDefaultsAsync, else false.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static volatile FirebaseRemoteConfig instance;
    private static final Map<String, String> fetchedValues = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (FirebaseRemoteConfig.class) {
                if (instance == null) {
                    instance = new FirebaseRemoteConfig();
                }
            }
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.completed(null);
    }

    /**
     * Reads the defaults map, <defaultsMap><entry><key>k</key><value>v</value></entry>...,
     * replacing any earlier defaults. getInstance takes no Context, so the resource is read
     * through the running application that ActivityThread.currentApplication() returns (a hidden
     * framework call, which android-all and Robolectric provide).
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        defaults.clear();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        defaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "setDefaultsAsync: " + e);
            return Task.failed();
        }
        return Task.completed(null);
    }

    /**
     * Completes unsuccessfully: there is no server to fetch from.
     */
    public Task<Boolean> fetchAndActivate() {
        return Task.failed();
    }

    public boolean getBoolean(String key) {
        String value = fetchedValues.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /** Test hook: a value getBoolean answers before the defaults, as if fetched and activated. */
    public static void setFetchedValue(String key, boolean value) {
        fetchedValues.put(key, String.valueOf(value));
    }

    /** Test hook: forgets the fetched values and the defaults. */
    public static void resetForTest() {
        fetchedValues.clear();
        if (instance != null) {
            instance.defaults.clear();
        }
    }
}
