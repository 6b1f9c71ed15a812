/*
 * Registers the app with the server: initSdk sends the app id, key, version, device id and package
 * name to the init endpoint. When the reply parses with error code 0, it stores the returned
 * AppInfo in SdkManager and then reports success to the init listener.
 */
package app.auth;

import android.content.Context;

import app.billing.SdkManager;
import app.util.DeviceInfo;
import app.util.GsonUtil;

import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.AppInfo;

import java.io.IOException;
import java.util.HashMap;

public class AppInitializer {

    final Context context;
    final StarwaveListener.IInitListener initListener;

    public AppInitializer(Context context, StarwaveListener.IInitListener initListener) {
        this.context = context;
        this.initListener = initListener;
    }

    /**
     * The varargs are not read; every value comes from SdkManager and the device.
     */
    public void initSdk(String... params) {
        HashMap<String, String> initParams = new HashMap<>();
        initParams.put("appid", SdkManager.getInstance().getAppId());
        initParams.put("appkey", SdkManager.getInstance().getAppKey());
        initParams.put("appver", DeviceInfo.getVersionName(context));
        initParams.put("idfa", DeviceInfo.getDeviceId(context));
        initParams.put("package", DeviceInfo.getPackageName(context));

        ApiEndpoints.initUser(initParams, new StarwaveListener.IHttpListener() {

            @Override
            public void requestFail(IOException e) {
                if (initListener != null) {
                    initListener.initFail("init call error! error is: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void requestSuccess(String s) {
                AppInfo appInfo = GsonUtil.fromJson(s, AppInfo.class);

                // A reply that fails to parse and one with a nonzero error code both end in
                // initFail. Only a parsed reply supplies a message; otherwise the message is
                // empty.
                if (appInfo != null && appInfo.getErrorCode() == 0) {
                    // The AppInfo is stored before initSuccess, so the listener runs with the new
                    // app info already in SdkManager.
                    SdkManager.getInstance().setAppInfo(appInfo);
                    if (initListener != null) {
                        initListener.initSuccess("");
                    }
                } else {
                    if (initListener != null) {
                        String initErrorMsg = "";
                        if (appInfo != null) {
                            initErrorMsg = appInfo.getErrorMessage();
                        }
                        initListener.initFail(initErrorMsg);
                    }
                }
            }
        });
    }
}
