/*
 * Changes the current user's password: changePassword sends the cached user id, the old and new
 * passwords and the user's token to the modify-password endpoint. A reply with error code 0 closes
 * the login activity and hands the returned user to UserCache.switchUser. As in EmailLogin,
 * listener callbacks happen only while SdkManager reports no logged-in user, but error toasts are
 * shown regardless.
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

public class PasswordChanger {

    final Context context;
    final StarwaveListener.ILoginListener loginListener;

    public PasswordChanger(Context context, StarwaveListener.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * params[0] is the old password and params[1] the new one. The user id comes from UserCache,
     * not from the params.
     */
    public void changePassword(String... params) {
        String userId = UserCache.getInstance().getCurrentUserId();
        String oldPassword = params[0];
        String newPassword = params[1];
        // A missing user id or an empty password stops the call, and loginFail(null) is sent only
        // when no one is logged in.
        if(StringUtils.isEmpty(userId) || StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
            if(!SdkManager.getInstance().isLoggedIn()) {
                if (loginListener != null) {
                    loginListener.loginFail(null);
                }
            }
            return;
        }

        HashMap<String, String> changeParams = new HashMap<>();
        changeParams.put("userId", userId);
        changeParams.put("appid", SdkManager.getInstance().getAppId());
        changeParams.put("oldPassword", oldPassword);
        changeParams.put("newPassword", newPassword);
        changeParams.put("package", DeviceInfo.getPackageName(context));
        // Needs a current user in UserCache. If getCurrentUser returns null, this line throws
        // before any request is sent.
        changeParams.put("access_token", UserCache.getInstance().getCurrentUser().getToken());

        ApiEndpoints.modifyPassword(changeParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if(!SdkManager.getInstance().isLoggedIn()) {
                    if (loginListener != null) {
                        UserInfo userInfo = new UserInfo();
                        // A network failure and an unparseable reply both report error code 3.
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
                    // EmailLogin calls addUser here, but the returned user goes to switchUser.
                    UserCache.getInstance().switchUser(userInfo);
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
