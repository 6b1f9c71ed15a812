/*
 * Submits an email, a reset token and a new password to ApiEndpoints.resetPassword. On a zero
 * error code the reply is treated as a login: the login activity is closed, UserCache switches to
 * the returned user and the listener gets loginSuccess. Server errors are toasted and reported
 * through loginFail.
 */
package app.auth;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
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

public class ResetPassword {
    final Context context;
    final StarwaveListener.ILoginListener listener;

    public ResetPassword(Context context, StarwaveListener.ILoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Arguments are email, token and new password in that order; null or fewer than three returns
     * at once with no listener callback.
     */
    public void resetPassword(String... args) {
        if (args == null || args.length < 3) {
            return;
        }
        String email = args[0];
        String token = args[1];
        String newPwd = args[2];
        // If any of the three is empty the call also ends silently, with no request and no
        // callback.
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(newPwd)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", SdkManager.getInstance().getAppId());
            params.put("email", email);
            params.put("resetPwdToken", token);
            params.put("newPassword", newPwd);
            params.put("package", DeviceInfo.getPackageName(context));

            ApiEndpoints.resetPassword(params, new StarwaveListener.IHttpListener() {
                // A network failure shows a toast and reports loginFail, as a server error does.
                @Override
                public void requestFail(IOException e) {
                    Toaster.show(R.string.sw_txt_network_error);
                    if (listener != null) {
                        listener.loginFail(null);
                    }
                }

                @Override
                public void requestSuccess(String result) {
                    UserInfo response = GsonUtil.fromJson(result, UserInfo.class);
                    // A reply that does not parse gets no callback and no toast, unlike the
                    // synthesized error that EmailPasswordLogin and TokenLogin send.
                    if (response != null) {
                        if (response.getErrorCode() == 0) {
                            // There is no persist flag here, so a successful reset always finishes
                            // the login activity before the user switch.
                            LoginFlow.getInstance().finishActivity(context);
                            UserCache.getInstance().switchUser(response);
                            if (listener != null) {
                                listener.loginSuccess(response);
                            }
                        } else {
                            Toaster.show(response.getErrorMessage());
                            if (listener != null) {
                                listener.loginFail(response);
                            }
                        }
                    }
                }
            });
        }
    }
}
