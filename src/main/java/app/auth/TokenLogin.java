/*
 * Re-authenticates a cached account by sending its user id and stored access token to
 * ApiEndpoints.quickLogin. The user id comes from the first argument or, failing that, from
 * UserCache's current user, and the token comes from the cached entry for that id. A zero error
 * code switches UserCache to the returned user and calls loginSuccess. A server error shows the
 * message and opens the main login view instead of calling loginFail.
 */
package app.auth;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;

import app.billing.LoginFlow;
import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.GsonUtil;
import app.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;

public class TokenLogin {
    final Context context;
    final StarwaveListener.ILoginListener listener;
    /**
     * Controls only whether a successful login finishes the login activity; error toasts are shown
     * either way.
     */
    final boolean persist;

    public TokenLogin(Context context, StarwaveListener.ILoginListener listener) {
        this.context = context;
        this.listener = listener;
        this.persist = true;
    }

    public TokenLogin(Context context, StarwaveListener.ILoginListener listener, boolean persist) {
        this.context = context;
        this.listener = listener;
        this.persist = persist;
    }

    public void login(String... args) {
        // Null arguments, no arguments, or a first argument StringUtils.isEmpty rejects fall back
        // to the current cached user. For example, login() while user "42" is current logs in as
        // "42".
        String userId = (args != null && args.length > 0) ? args[0] : null;
        if (StringUtils.isEmpty(userId)) {
            userId = UserCache.getInstance().getCurrentUserId();
        }
        if (StringUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.loginFail(null);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("appid", SdkManager.getInstance().getAppId());
        // The access token comes from the UserCache entry for this id, so the id is expected to be
        // one the cache holds.
        params.put("access_token", UserCache.getInstance().findUser(userId).getToken());
        params.put("package", DeviceInfo.getPackageName(context));
        params.put("adid", DeviceInfo.getAdvertiserId(context));

        ApiEndpoints.quickLogin(params, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if (listener != null) {
                    listener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String result) {
                UserInfo response = GsonUtil.fromJson(result, UserInfo.class);
                // An unparsable reply becomes a UserInfo with error code 3 for the listener; with
                // no listener it is dropped.
                if (response == null) {
                    if (listener != null) {
                        response = new UserInfo();
                        response.setErrorCode(3);
                        listener.loginFail(response);
                    }
                    return;
                }

                if (response.getErrorCode() == 0) {
                    UserCache.getInstance().switchUser(response);
                    if (persist) {
                        LoginFlow.getInstance().finishActivity(context);
                    }
                    if (listener != null) {
                        listener.loginSuccess(response);
                    }
                } else {
                    Toaster.show(response.getErrorMessage());
                    LoginFlow.getInstance().openMainView(context);
                }
            }
        });
    }
}
