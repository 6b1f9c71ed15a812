/*
 * Builds outgoing support intents: a prefilled feedback mail to the address in the server's
 * AppInfo, and a store link for the host app. Both catch ActivityNotFoundException and only log
 * it, so on a device without a mail app or browser nothing visible happens.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.billing.SdkManager;
import app.billing.UserCache;

import com.renvidor.sdk.data.model.AppInfo;

/**
 * The support mail and the store page.
 */
public class SupportHelper {
    /**
     * Opens a mail to the server's support address with the current user id and the device in the
     * body.
     */
    public static void sendFeedbackEmail(Activity activity) {
        AppInfo appInfo = SdkManager.getInstance().getAppInfo();
        // A missing AppInfo or address gives an empty recipient, so the mail opens addressed to no
        // one.
        String mail = appInfo == null || appInfo.getSupportMail() == null ? "" : appInfo.getSupportMail();

        // Three leading blank lines leave room for the user's message above the diagnostic lines.
        String body = "\n\n\n"
                + "User ID: " + UserCache.getInstance().getCurrentUserId() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "App: " + DeviceInfo.getPackageName(activity) + " " + DeviceInfo.getVersionName(activity) + "\n";

        // ACTION_SENDTO with a mailto: uri limits the choice to mail apps; EXTRA_EMAIL repeats the
        // address for apps that read only the extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logWarn("sendFeedbackEmail: no mail app");
        }
    }

    /**
     * Opens the app's page in the Play Store app when it is installed, else the web page.
     */
    public static void openStore(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // Pinned to the Play Store package. resolveActivity returns null when that app is
            // absent, and the https page is opened instead.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            LogUtil.logWarn("openStore: " + e.getLocalizedMessage());
        }
    }
}
