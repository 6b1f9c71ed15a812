/*
 * Registers a push-notification token with the server: registerPush posts the device id, app id,
 * package name, push id and token. The user id and access token are added only when a user is
 * logged in, so a device can register before sign-in. The reply and any failure are only written
 * to the log.
 */
package app.auth;

import android.content.Context;

import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.LogUtil;

import com.renvidor.sdk.StarwaveListener;

import java.io.IOException;
import java.util.HashMap;

public class PushTokenRegistrar {

    final Context context;

    public PushTokenRegistrar(Context context) {
        this.context = context;
    }

    public void registerPush(String... params) {
        HashMap<String, String> regParams = new HashMap<>();
        regParams.put("idfa", DeviceInfo.getDeviceId(context));
        regParams.put("appid", SdkManager.getInstance().getAppId());
        regParams.put("package", DeviceInfo.getPackageName(context));
        // params[0] is the push id and params[1] the token. Fewer than two params throws
        // ArrayIndexOutOfBoundsException.
        regParams.put("pushrid", params[0]);
        regParams.put("pushtoken", params[1]);
        if(SdkManager.getInstance().isLoggedIn()) {
            regParams.put("userId", UserCache.getInstance().getCurrentUserId());
            regParams.put("access_token", UserCache.getInstance().getCurrentUser().getToken());
        }

        ApiEndpoints.registerPushToken(regParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                LogUtil.logError("RegisterPushToken:" + e.getLocalizedMessage());
            }

            @Override
            public void requestSuccess(String s) {
                LogUtil.logInfo("RegisterPushToken:" + s);
            }
        });
    }
}
