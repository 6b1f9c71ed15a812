package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

import java.util.Locale;

/**
 * Device and app facts sent with the SDK's server calls.
 */
public class DeviceInfo {
    /**
     * What a device with ad tracking limited reports as its advertising id.
     */
    private static final String ZERO_ADVERTISER_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * The Android id (Settings.Secure.ANDROID_ID), "" when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The system HTTP agent ("Dalvik/2.1.0 (Linux; U; Android 14; Pixel 7 Build/...)"), built from
     * Build when the property is missing.
     */
    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        if (StringUtils.isEmpty(ua)) {
            ua = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        return ua;
    }

    /**
     * The app's versionName, "" when it has none.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * The default locale as a BCP 47 tag, e.g. "zh-CN" or "en-US".
     */
    public static String getLocaleTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The Google advertising id belongs to Play services' ad service, which this build does not
     * include, so this is the all-zero id a device with ad tracking limited reports.
     */
    public static String getAdvertiserId(Context context) {
        return ZERO_ADVERTISER_ID;
    }
}
