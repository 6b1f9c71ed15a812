/*
 * Binds an email and password to the account currently cached: loginWithEmail sends the current
 * user's id and token with the new credentials to the bind endpoint. On success it closes the
 * login activity and adds the returned user to UserCache. The listener hears success or failure
 * only while SdkManager reports no logged-in user, so a bind from a logged-in session shows only
 * error toasts.
 */
package app.auth;

import android.content.Context;

import app.billing.LoginFlow;
import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.GsonUtil;
import app.util.StringUtils;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;

public class EmailLogin {

    final Context context;
    final StarwaveListener.ILoginListener loginListener;

    public EmailLogin(Context context, StarwaveListener.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * params[0] is the email and params[1] the password. Empty values stop here, and
     * loginFail(null) is sent only if no user is logged in.
     */
    public void loginWithEmail(String... params) {
        String email = params[0];
        String password = params[1];

        if(StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            if(!SdkManager.getInstance().isLoggedIn()) {
                if (loginListener != null) {
                    loginListener.loginFail(null);
                }
            }
            return;
        }

        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("userId", UserCache.getInstance().getCurrentUserId());
        loginParams.put("appid", SdkManager.getInstance().getAppId());
        // Needs a current user in UserCache, and the same token is sent under both "token" and
        // "access_token".
        loginParams.put("token", UserCache.getInstance().getCurrentUser().getToken());
        loginParams.put("access_token", UserCache.getInstance().getCurrentUser().getToken());
        loginParams.put("email", email);
        loginParams.put("password", password);
        loginParams.put("package", DeviceInfo.getPackageName(context));
        ApiEndpoints.bindUser(loginParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if(!SdkManager.getInstance().isLoggedIn()) {
                    if (loginListener != null) {
                        UserInfo userInfo = new UserInfo();
                        // The same error code 3 is used for a network failure and for an
                        // unparseable reply, so the listener cannot tell them apart.
                        userInfo.setErrorCode(3);
                        loginListener.loginFail(userInfo);
                    }
                }
            }

            @Override
            public void requestSuccess(String s) {
                UserInfo userInfo = GsonUtil.fromJson(s, UserInfo.class);
                if (userInfo == null) {
                    if(!SdkManager.getInstance().isLoggedIn()) {
                        if (loginListener != null) {
                            userInfo = new UserInfo();
                            userInfo.setErrorCode(3);
                            loginListener.loginFail(userInfo);
                        }
                    }
                } else if (userInfo.getErrorCode() == 0) {
                    LoginFlow.getInstance().finishActivity(context);
                    // Adds the bound user with the flag false. PasswordLogin and PasswordChanger
                    // call switchUser here instead.
                    UserCache.getInstance().addUser(userInfo, false);
                    if(!SdkManager.getInstance().isLoggedIn()) {
                        if (loginListener != null) {
                            loginListener.loginSuccess(userInfo);
                        }
                    }
                } else {
                    Toaster.show(userInfo.getErrorMessage());
                    if(!SdkManager.getInstance().isLoggedIn()) {
                        if (loginListener != null) {
                            loginListener.loginFail(userInfo);
                        }
                    }
                }
            }
        });
    }
}
