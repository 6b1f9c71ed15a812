/*
 * Sends an email and password, with device, advertiser, app and package identifiers, to
 * ApiEndpoints.register and reports the outcome to an ILoginListener. The reply is parsed into a
 * UserInfo. A zero error code adds the user to UserCache and calls loginSuccess; any other code
 * calls loginFail. The persist flag decides whether a successful login closes the login screen
 * through LoginFlow and whether server error messages are toasted.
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

public class EmailPasswordLogin {
    final Context context;
    final StarwaveListener.ILoginListener listener;
    /**
     * When false, the login runs without closing the login activity or showing error toasts; the
     * two-argument constructor sets it true.
     */
    final boolean persist;

    public EmailPasswordLogin(Context context, StarwaveListener.ILoginListener listener) {
        this.context = context;
        this.listener = listener;
        this.persist = true;
    }

    public EmailPasswordLogin(Context context, StarwaveListener.ILoginListener listener, boolean persist) {
        this.context = context;
        this.listener = listener;
        this.persist = persist;
    }

    public void loginWithEmail(String... args) {
        String email = args[0];
        String password = args[1];
        final boolean isGuest = args.length > 2 ? args[2].equals("isguest") : false;
        // Bad input fails at once with a null UserInfo and makes no request.
        if (!StringUtils.isEmail(email) || StringUtils.isEmpty(password)) {
            if (listener != null) {
                listener.loginFail(null);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("idfa", DeviceInfo.getDeviceId(context));
        params.put("adid", DeviceInfo.getAdvertiserId(context));
        params.put("appid", SdkManager.getInstance().getAppId());
        params.put("package", DeviceInfo.getPackageName(context));
        params.put("isguest", isGuest ? "1" : "0");

        ApiEndpoints.register(params, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if (listener != null) {
                    listener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String result) {
                UserInfo response = GsonUtil.fromJson(result, UserInfo.class);
                // An unparsable reply is reported as a new UserInfo with error code 3, so the
                // listener can tell it apart from a network failure, which passes null.
                if (response == null) {
                    if (listener == null) {
                        return;
                    }
                    response = new UserInfo();
                    response.setErrorCode(3);
                    listener.loginFail(response);
                } else {
                    if (response.getErrorCode() == 0) {
                        // UserCache.addUser runs before the listener is told, and receives the
                        // isGuest flag taken from the third argument.
                        UserCache.getInstance().addUser(response, isGuest);
                        if (persist) {
                            LoginFlow.getInstance().finishActivity(context);
                        }
                        if (listener != null) {
                            listener.loginSuccess(response);
                        }
                    } else {
                        if (persist) {
                            Toaster.show(response.getErrorMessage());
                        }
                        if (listener == null) {
                            return;
                        }
                        listener.loginFail(response);
                    }
                }
            }
        });
    }
}
