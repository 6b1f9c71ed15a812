/*
 * Uploads the player's current role to the server: reportRole sends the role id and name, zone id
 * and name, level and VIP level, with the cached user id, app id and package name, to the
 * extended-data endpoint. Both callbacks are empty, so neither a result nor a failure reaches the
 * caller.
 */
package app.auth;

import android.content.Context;

import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;

import com.renvidor.sdk.StarwaveListener;

import java.io.IOException;
import java.util.HashMap;

public class RoleReporter {

    final Context context;

    public RoleReporter(Context context) {
        this.context = context;
    }

    public void reportRole(String... params) {
        HashMap<String, String> reportParams = new HashMap<>();
        // The six params must come in this fixed order. Fewer than six throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        reportParams.put("roleId", params[0]);
        reportParams.put("roleName", params[1]);
        reportParams.put("zoneId", params[2]);
        reportParams.put("zoneName", params[3]);
        reportParams.put("level", params[4]);
        reportParams.put("vipLevel", params[5]);
        reportParams.put("userId", UserCache.getInstance().getCurrentUserId());
        reportParams.put("appid", SdkManager.getInstance().getAppId());
        reportParams.put("package", DeviceInfo.getPackageName(context));

        ApiEndpoints.uploadExtData(reportParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
            }

            @Override
            public void requestSuccess(String s) {
            }
        });
    }
}
