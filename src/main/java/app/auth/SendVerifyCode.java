/*
 * Asks the server through ApiEndpoints.sendCode to email a verification code and reports the
 * result only as toasts: a network error, a success message on error code zero, or the server's
 * own error message. No listener is involved, so callers learn nothing of the outcome.
 */
package app.auth;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;

import app.billing.SdkManager;
import app.util.DeviceInfo;
import app.util.GsonUtil;
import app.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;

public class SendVerifyCode {
    final Context mContext;

    public SendVerifyCode(Context context) {
        mContext = context;
    }

    /**
     * Only the first argument, the email, is used. An empty one returns without a request, and no
     * arguments at all throws ArrayIndexOutOfBoundsException.
     */
    public void sendVerifyCode(String... args) {
        String email = args[0];
        if (StringUtils.isEmpty(email)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("appid", SdkManager.getInstance().getAppId());
        params.put("package", DeviceInfo.getPackageName(mContext));

        ApiEndpoints.sendCode(params, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                Toaster.show(R.string.sw_txt_network_error);
            }

            @Override
            public void requestSuccess(String result) {
                UserInfo response = GsonUtil.fromJson(result, UserInfo.class);
                // An unparsable reply is ignored without a toast.
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        Toaster.show(R.string.sw_txt_code_sent_success);
                    } else {
                        Toaster.show(response.getErrorMessage());
                    }
                }
            }
        });
    }
}
