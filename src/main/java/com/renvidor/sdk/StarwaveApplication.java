/*
 * Holds which analytics and push services are switched on for the process and starts them.
 * onCreate only sets up centered toasts; the host must then call one of the init overloads with
 * keys and switches. The four-argument init records the Firebase and Facebook switches, activates
 * Facebook when asked, then delegates to the two-argument init, which starts AppsFlyer and
 * OneSignal only for non-empty keys. StarwaveEvents reads the getters on every tracking call, so
 * no event is sent before init has run.
 */
package com.renvidor.sdk;

import android.app.Application;
import android.os.Build;
import android.view.Gravity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import app.util.LogUtil;

import java.util.Map;

/**
 * 全局Application，需要在AndroidManifest文件中application标签下添加name属性，如：App::class.java
 */
public class StarwaveApplication extends Application {

    /**
     * Each flag stays false until the matching init branch runs; StarwaveEvents checks them before
     * every send.
     */
    private boolean isAppsFlyerEnable;
    private boolean isFacebookEnable;
    private boolean isFirebaseEnable;
    private boolean isOneSignalEnable;

    /**
     * 初始化第三方SDK
     *
     * @param appsFlyerKey  AppsFlyer的AppID
     * @param oneSignalAppId  OneSignal的AppID
     */
    public void init(String appsFlyerKey, String oneSignalAppId) {
        // A null or empty key leaves AppsFlyer off, so its events are skipped later.
        if (appsFlyerKey != null && !appsFlyerKey.isEmpty()) {
            isAppsFlyerEnable = true;
            // Only the success callback does work: the attribution map is stored through
            // StarwaveEvents.setInstallData and later returned by getInstallData. The other three
            // callbacks drop their results.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    StarwaveEvents.setInstallData(map);
                }

                @Override
                public void onConversionDataFail(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };
            AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
            AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().start(this);
            AppsFlyerLib.getInstance().setDebugLog(false);
        }

        if (oneSignalAppId != null && !oneSignalAppId.isEmpty()) {
            isOneSignalEnable = true;
            OneSignal.getDebug().setLogLevel(LogLevel.ERROR);
            OneSignal.initWithContext(this, oneSignalAppId);
            // The permission prompt is requested only on API 24 or higher and only while OneSignal
            // reports it can still ask; the outcome is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && OneSignal.getNotifications().getCanRequestPermission()) {
                OneSignal.getNotifications().requestPermission(false, Continue.with(r -> {
                    LogUtil.logInfo("Notifications.requestPermission:" + r.isSuccess() + "," + r.getData());
                }));
            }
        }

    }

    public void init(String appsFlyerKey, String oneSignalAppId, boolean firebaseEnable, boolean facebookEnable) {
        // Both switches are stored before delegating, so they apply even when both keys are empty;
        // Firebase is only gated by this flag, never initialised here.
        this.isFirebaseEnable = firebaseEnable;
        this.isFacebookEnable = facebookEnable;
        if (facebookEnable) {
            AppEventsLogger.activateApp(this);
        }
        init(appsFlyerKey, oneSignalAppId);
    }

    public boolean isAppsFlyerEnable() {
        return isAppsFlyerEnable;
    }

    public boolean isFacebookEnable() {
        return isFacebookEnable;
    }

    public boolean isFirebaseEnable() {
        return isFirebaseEnable;
    }

    public boolean isOneSignalEnable() {
        return isOneSignalEnable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any init call, so toasts work even with no service enabled; every toast uses
        // the white style, centered with zero offset.
        Toaster.init(this, new WhiteToastStyle());
        Toaster.setGravity(Gravity.CENTER, 0, 0);
    }
}
