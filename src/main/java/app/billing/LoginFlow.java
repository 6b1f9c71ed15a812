/*
 * Routes an SDK login request to one of three paths. If the SDK is not initialized it reports
 * loginError at once. If the user cache holds a current user, it runs a token login. Otherwise it
 * opens MainView when the app info's show-list flag is 1, or creates a guest account from a random
 * email and password. The singleton keeps the listener from the last accepted login() in callback,
 * and every guest-login result goes through it, including the retries for failures with error code
 * 28. On a guest login success it shows a dialog holding the generated credentials before
 * reporting success.
 */
package app.billing;

import app.auth.EmailPasswordLogin;
import app.auth.TokenLogin;
import app.guest.GuestAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.view.MainView;

import app.util.StringUtils;

public class LoginFlow {
    /**
     * Instance field of the singleton, so the count carries across the recursive doGuestLogin
     * retries.
     */
    private int retryCount = 0;
    /**
     * Set only by login() after its checks pass. If doGuestLogin is called before any login(), its
     * results only hide the loading HUD.
     */
    private StarwaveListener.ILoginListener callback;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile LoginFlow instance;
    private LoginFlow() {
    }

    public static LoginFlow getInstance() {
        if(instance == null) {
            synchronized (LoginFlow.class) {
                if(instance == null) {
                    instance = new LoginFlow();
                }
            }
        }
        return instance;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void finishActivity(Context context) {
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    /**
     * A null listener or context returns without any callback at all. An uninitialized SDK reports
     * loginError and leaves the stored callback unchanged.
     */
    public void login(Context currentActivityRef, StarwaveListener.ILoginListener loginListener) {
        if (loginListener == null || currentActivityRef == null) {
            return;
        }
        if (!SdkManager.getInstance().isInitialized()) {
            loginListener.loginError();
            return;
        }
        callback = loginListener;

        // The cache is filled by UserCache.load, which SdkManager runs on init success. Before
        // that the current id is "" and this lookup returns null.
        UserInfo currentUser = UserCache.getInstance().getCurrentUser();
        if (currentUser != null) {
            new TokenLogin(currentActivityRef, callback, false).login();
        } else {
            if (SdkManager.getInstance().isShowList()) {
                openMainView(currentActivityRef);
            } else {
                doGuestLogin(currentActivityRef, false);
            }
        }
    }

    public void doGuestLogin(Context context, boolean finishOnSuccess) {
        String uEmail = StringUtils.randomLetters(1, false) + StringUtils.randomString(9, false) + "@" + SdkManager.getInstance().getAppId() + ".com";
        String uPwd = StringUtils.randomString(6, true);
        // showLoading uses SdkManager.activity instead when this context is finishing.
        SdkManager.getInstance().showLoading((Activity) context);
        new EmailPasswordLogin(context, new StarwaveListener.ILoginListener() {
            public void loginError() {
                SdkManager.getInstance().hideLoading();
                if(callback != null) {
                    callback.loginError();
                }
            }

            public void loginSuccess(UserInfo userInfo) {
                SdkManager.getInstance().hideLoading();
                retryCount = 0;
                // The dialog host is the Activity from SdkManager.init, or this context if that
                // one is finishing. If neither can be used, no dialog is shown, but success is
                // still reported.
                Activity act = SdkManager.getInstance().activity;
                if (act == null || act.isFinishing()) {
                    act = context != null && !((Activity) context).isFinishing() ? (Activity) context : null;
                }

                if (act != null) {
                    GuestAlertDialog guestDialog = new GuestAlertDialog(act);
                    guestDialog.setAccount(uEmail, uPwd);
                    guestDialog.show();
                }
                if(callback != null) {
                    callback.loginSuccess(userInfo);
                }
                // The context is finished only after the callback has been told of success.
                if (finishOnSuccess) {
                    finishActivity(context);
                }
            }

            public void loginFail(UserInfo userInfo) {
                SdkManager.getInstance().hideLoading();
                // Failures with another code, or with a null userInfo, report loginError at once.
                if (userInfo != null && userInfo.getErrorCode() == 28) {
                    retryCount++;
                    // retryCount starts at 0, so failures 1 to 3 retry with fresh credentials and
                    // the 4th reports loginError. It is reset when a guest login ends.
                    if (retryCount <= 3) {
                        // The retry builds new random credentials and shows a new loading HUD.
                        doGuestLogin(context, finishOnSuccess);
                        return;
                    }
                }
                retryCount = 0;

                if(callback != null) {
                    callback.loginError();
                }
            }
        }, false).loginWithEmail(uEmail, uPwd, "isguest");
    }

    public void onReset() {
    }

    public StarwaveListener.ILoginListener getCallback() {
        return callback;
    }

    /**
     * Called when there is no cached user and isShowList() is true.
     */
    public void openMainView(Context context) {
        Intent intent = new Intent(context, MainView.class);
        context.startActivity(intent);
    }
}
