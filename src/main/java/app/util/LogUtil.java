/*
 * Sends all SDK messages to Logcat under one tag. A volatile switch, settable from any thread,
 * gates only the debug level.
 */
package app.util;

import android.util.Log;

/**
 * SDK log. Debug lines are written only after StarwaveSdk.enableDebugLog(true); info, warn and
 * error always.
 */
public class LogUtil {
    private static final String TAG = "StarwaveSdk";

    private static volatile boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            // String.valueOf prints a null msg as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
