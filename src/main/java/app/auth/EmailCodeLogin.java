/*
 * Confirms an email verification code: loginWithCode posts the email, code, app id and package
 * name to the confirm-code endpoint. If the reply parses with error code 0, it passes the returned
 * user to the login listener. Network and server errors are shown as toasts instead of reaching
 * the listener, and an unparseable reply produces no callback at all.
 */
package app.auth;

import android.content.Context;

import app.util.DeviceInfo;
import app.util.GsonUtil;
import app.util.StringUtils;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;

import app.billing.SdkManager;

public class EmailCodeLogin {
    final Context context;
    final StarwaveListener.ILoginListener loginListener;

    public EmailCodeLogin(Context context, StarwaveListener.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * params[0] is the email and params[1] the code. An empty email returns before anything is
     * sent, with no callback. Fewer than two params throws ArrayIndexOutOfBoundsException once the
     * email check passes.
     */
    public void loginWithCode(String... params) {
        String email = params[0];

        if(StringUtils.isEmpty(email)) {
            return;
        }

        String code = params[1];

        HashMap<String, String> getCodeParams = new HashMap<>();
        getCodeParams.put("appid", SdkManager.getInstance().getAppId());
        getCodeParams.put("email", email);
        getCodeParams.put("code", code);
        getCodeParams.put("package", DeviceInfo.getPackageName(context));
        ApiEndpoints.confirmCode(getCodeParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                Toaster.show(R.string.sw_txt_network_error);
            }

            @Override
            public void requestSuccess(String s) {
                UserInfo postUserInfo = GsonUtil.fromJson(s, UserInfo.class);
                if (null != postUserInfo) {
                    if (postUserInfo.getErrorCode() == 0) {
                        if (loginListener != null) {
                            loginListener.loginSuccess(postUserInfo);
                        }
                    } else {
                        Toaster.show(postUserInfo.getErrorMessage());
                    }
                }
            }
        });
    }
}
