/*
 * Signs in with email and password: loginWithPassword checks the input and posts the credentials,
 * app id and package name to the login endpoint. On error code 0 it closes the login activity,
 * switches UserCache to the returned user and reports loginSuccess. Unlike EmailLogin and
 * PasswordChanger, every outcome reaches the listener whether or not a user is already logged in.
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

public class PasswordLogin {

    final Context context;
    final StarwaveListener.ILoginListener loginListener;

    public PasswordLogin(Context context, StarwaveListener.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    public void loginWithPassword(String... params) {
        String email = params[0];
        String password = params[1];

        // The email must pass StringUtils.isEmail, not just be non-empty. A bad email or an empty
        // password gives loginFail(null) without sending a request.
        if(!StringUtils.isEmail(email) || StringUtils.isEmpty(password)) {
            if(loginListener != null) {
                loginListener.loginFail(null);
            }
            return;
        }

        HashMap<String, String> emailParams = new HashMap<>();
        emailParams.put("email", email);
        emailParams.put("password", password);
        emailParams.put("appid", SdkManager.getInstance().getAppId());
        emailParams.put("package", DeviceInfo.getPackageName(context));
        ApiEndpoints.login(emailParams, new StarwaveListener.IHttpListener() {

            @Override
            public void requestFail(IOException e) {
                if (loginListener != null) {
                    // A network failure gives loginFail(null), whereas an unparseable reply below
                    // gives a UserInfo with error code 3.
                    loginListener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String s) {
                UserInfo userInfo = GsonUtil.fromJson(s, UserInfo.class);

                if (userInfo != null) {
                    if (userInfo.getErrorCode() == 0) {
                        LoginFlow.getInstance().finishActivity(context);
                        // UserCache is updated before loginSuccess, so the cache already holds the
                        // new user when the listener runs.
                        UserCache.getInstance().switchUser(userInfo);

                        if (loginListener != null) {
                            loginListener.loginSuccess(userInfo);
                        }
                    } else {
                        Toaster.show(userInfo.getErrorMessage());
                        if (loginListener != null) {
                            loginListener.loginFail(userInfo);
                        }
                    }
                } else {
                    if (loginListener != null) {
                        userInfo = new UserInfo();
                        userInfo.setErrorCode(3);
                        loginListener.loginFail(userInfo);
                    }
                }
            }
        });
    }
}
