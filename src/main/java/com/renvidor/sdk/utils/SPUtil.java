/*
 * Reads and writes int and string values in one private SharedPreferences file named after the
 * StarwaveSdk class, so every caller shares the same key space. Each method opens that file from
 * the given Context. The put methods write one key through a fresh editor and call apply(), which
 * updates the in-memory values at once and writes to disk in the background.
 */
package com.renvidor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvidor.sdk.StarwaveSdk;

public class SPUtil {
    public static SharedPreferences.Editor getPreferenceEdit(Context context) {
        SharedPreferences prefer =
                context.getSharedPreferences(StarwaveSdk.class.getName(), Context.MODE_PRIVATE);
        return prefer.edit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefer =
                context.getSharedPreferences(StarwaveSdk.class.getName(), Context.MODE_PRIVATE);
        return prefer.getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefer =
                context.getSharedPreferences(StarwaveSdk.class.getName(), Context.MODE_PRIVATE);
        return prefer.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor e = getPreferenceEdit(context);
        e.putInt(key, value);
        e.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor e = getPreferenceEdit(context);
        e.putString(key, value);
        e.apply();
    }
}
