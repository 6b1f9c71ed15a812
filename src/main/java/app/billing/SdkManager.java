/*
 * Holds the SDK's process-wide state in one singleton: the init Activity, app id and key, app
 * info, login state, loading HUD, push model and float menu. init() checks its arguments, stores
 * them, builds a HUD, sets the HTTP user agent, and may create a OneSignal push model before
 * starting AppInitializer. On success it marks the SDK initialized, loads UserCache and posts
 * BillingManager init to the main thread. login() goes through LoginFlow with the fixed
 * loginCallback, which records the user id, sets analytics ids, queries purchases on a user change
 * and updates push before or after forwarding to the caller's listener. pay() and submitRole() do
 * nothing until both init and login have succeeded, and logout() clears the login state and
 * releases billing, image cache, push and HUD. It also has helpers for sharing an image, asking
 * for an in-app review and showing the loading HUD.
 */
package app.billing;

import app.auth.AppInitializer;
import app.auth.RoleReporter;
import app.push.PushModel;
import app.ui.FloatMenuController;
import app.util.DeviceInfo;
import app.util.HttpUtil;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.SupportHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveApplication;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.AppInfo;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.data.model.RoleInfo;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.push.OneSignalPushModelImpl;
import com.renvidor.sdk.view.AccountView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SdkManager {
    private static volatile SdkManager instance;
    /**
     * The Activity passed to init(). It hosts the fallback HUD, AccountView, the float menu and
     * the analytics calls.
     */
    public Activity activity;
    private String appId;
    private String appKey;
    private Map<String, Object> extras;
    private AppInfo appInfo;
    private RoleInfo roleInfo;
    private KProgressHUD loadingHud;
    /**
     * Set only in the init success callback. logout() leaves it true, so a later login needs no
     * new init.
     */
    boolean initialized;
    /**
     * Set by loginCallback on success and cleared by logout(). Together with initialized, it gates
     * pay() and submitRole().
     */
    private boolean loggedIn;
    private FloatMenuController floatHelper;
    private PushModel pushModel;
    /**
     * Only stored and read through setFlag and isFlag.
     */
    private boolean flag;
    /**
     * Id of the last successful login. loginCallback compares against it to detect a user change,
     * and logout() clears it.
     */
    private String userId;

    /**
     * Bound to the main looper, so tasks posted through it run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds a spinner that the user cannot cancel, without showing it, and replaces any earlier
     * loadingHud reference.
     */
    private void createLoading(Context context) {
        loadingHud = KProgressHUD.create(context)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.sw_txt_loading_tip));
    }

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void onAttach() {
    }

    public void disablePush() {
        if (pushModel != null) {
            pushModel.disablePush();
        }
    }

    /**
     * Requests ReviewInfo from the Play review API. On success it launches the in-app review flow
     * and only logs when that flow ends. On failure it opens the store page through SupportHelper.
     */
    public void requestReview(Activity requestFrom) {
        ReviewManager reviewManager = ReviewManagerFactory.create(requestFrom);
        Task<ReviewInfo> requestFlow = reviewManager.requestReviewFlow();
        requestFlow.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (requestFlow.isSuccessful()) {
                    LogUtil.logDebug("requestReviewFlow successful");
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = requestFlow.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(requestFrom, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            LogUtil.logDebug("launchReviewFlow finished");
                        }
                    });
                } else {
                    // Fall back to the store page
                    LogUtil.logWarn("requestReviewFlow failed");
                    SupportHelper.openStore(requestFrom);
                }
            }
        });
    }

    /**
     * A missing file does nothing and gives no feedback. From Android N on, the content URI comes
     * from a FileProvider whose authority is the package name plus ".fileprovider", and that
     * provider must be declared for getUriForFile to succeed.
     */
    public void shareImage(Activity context, String chooseTitle, String imgLoc) {
        try {
            File imageFileToShare = new File(imgLoc);
            if (imageFileToShare.exists()) {
                final String auth = context.getApplicationContext().getPackageName() + ".fileprovider";
                Uri imageLoc;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageLoc = FileProvider.getUriForFile(context, auth, imageFileToShare);
                } else {
                    imageLoc = Uri.fromFile(imageFileToShare);
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageLoc);
                // Lets the app chosen from the chooser read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, chooseTitle));
            }
        } catch (Exception e) {
            LogUtil.logError("share:" + imgLoc + " -> " + e.getLocalizedMessage());
        }
    }

    /**
     * The caller's listener from the latest login(). loginCallback forwards results to it, and
     * each login() replaces it.
     */
    private StarwaveListener.ILoginListener loginListener;

    /**
     * A second call after success reports initSuccess("") at once and ignores its new arguments.
     * It fails only when the context is null or both appid and appkey are empty. For example,
     * appid "abc" with appkey "" passes.
     */
    public void init(Context context, String appid, String appkey, StarwaveListener.IInitListener initListener, StarwaveListener.IPayitemListener payitemListener) {
        if (initialized) {
            if (initListener != null) {
                initListener.initSuccess("");
            }
            return;
        }
        if (context == null || (StringUtils.isEmpty(appid) && StringUtils.isEmpty(appkey))) {
            if (initListener != null) {
                initListener.initFail("context is null or appid / appkey is empty");
            }
            return;
        }

        // The context must be an Activity, and the application must be a StarwaveApplication, or
        // the casts throw.
        activity = (Activity) context;
        this.appId = appid;
        this.appKey = appkey;

        createLoading(context);

        // The device user agent is URL-encoded before HttpUtil stores it.
        HttpUtil.setUserAgent(Uri.encode(DeviceInfo.getUserAgent(activity)));

        // The push model is built at most once, and only when the application enables OneSignal.
        // Otherwise every push method here does nothing.
        if (pushModel == null) {
            StarwaveApplication application = (StarwaveApplication) activity.getApplication();
            if (application != null && application.isOneSignalEnable()) {
                pushModel = new OneSignalPushModelImpl(context);
            }
        }

        StarwaveListener.IInitListener callback = new StarwaveListener.IInitListener() {
            @Override
            public void initFail(String s) {
                LogUtil.logError(s);
                if (initListener != null) {
                    initListener.initFail(s);
                }
            }

            @Override
            public void initSuccess(String s) {
                // Set before UserCache loads and the listener is told, so a login() called from
                // initSuccess passes the initialized check.
                initialized = true;
                UserCache.getInstance().load(activity);
                if (initListener != null) {
                    initListener.initSuccess("");
                }

                // Posted rather than called, so billing setup runs on the main thread after
                // initSuccess has returned.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        BillingManager.getInstance().init(activity, payitemListener);
                    }
                });
            }
        };

        AppInitializer appInitializer = new AppInitializer(activity, callback);
        appInitializer.initSdk();
    }

    /**
     * While appInfo is null, isShowList and isAssistantEnabled return false and shouldShowSupport
     * returns true.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * handler is assigned when the object is built and never cleared in this class, so the handler
     * branch is the one taken.
     */
    public void postToMain(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    public void postDelayed(Runnable task, long delayMillis) {
        Handler h = (handler != null ? handler : new Handler());
        h.postDelayed(task, delayMillis);
    }

    public void removePushTag(String tag) {
        if (pushModel != null) {
            pushModel.removeTag(tag);
        }
    }

    public void addPushTag(String key, String value) {
        if (pushModel != null) {
            pushModel.addTag(key, value);
        }
    }

    /**
     * LoginFlow always receives loginCallback, so every result passes through it before reaching
     * the listener. A null context makes LoginFlow return without any callback.
     */
    public void login(Context currentActivityRef, StarwaveListener.ILoginListener listener) {
        loginListener = listener;
        LoginFlow.getInstance().login(currentActivityRef, loginCallback);
    }

    /**
     * Returns without calling payListener when the SDK is not initialized or no one is logged in.
     */
    public void pay(Context currentActivityRef, OrderInfo orderInfo, StarwaveListener.IPayListener payListener) {
        if (!initialized || !loggedIn) {
            return;
        }
        BillingManager.getInstance().startPay(currentActivityRef, orderInfo, payListener);
    }

    /**
     * The role is stored only after the checks pass, and getRoleInfo returns it afterwards.
     */
    public void submitRole(Context currentActivityRef, RoleInfo roleInfo) {
        if (!initialized || !loggedIn || roleInfo == null) {
            return;
        }
        this.roleInfo = roleInfo;
        RoleReporter reporter = new RoleReporter(currentActivityRef);
        reporter.reportRole(roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getZoneId(), roleInfo.getZoneName(), roleInfo.getRoleLevel(), roleInfo.getRoleVipLevel());
    }

    public void enablePush() {
        if (pushModel != null) {
            pushModel.enablePush();
        }
    }

    /**
     * Confirm calls exitSuccess and then logout(). Cancel calls onExitCancelled and then
     * exitCancel.
     */
    public void exit(Context context, String exitTitle, String exitMessage, StarwaveListener.IExitListener exitListener) {
        onExitPrepare();
        new AlertDialog.Builder(context)
                .setTitle(exitTitle)
                .setMessage(exitMessage)
                .setPositiveButton(R.string.sw_txt_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            exitListener.exitSuccess("");
                        }
                        logout();
                    }
                })
                .setNegativeButton(R.string.sw_txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onExitCancelled();
                        if (exitListener != null) {
                            exitListener.exitCancel();
                        }
                    }
                })
                .create()
                .show();
    }

    public void onExitPrepare() {
    }

    public void onExitCancelled() {
    }

    /**
     * The login state and float menu are reset only when the SDK is initialized. Billing, image
     * cache, push and HUD cleanup run in every case.
     */
    public void logout() {
        if (initialized) {
            LoginFlow.getInstance().onReset();
            loggedIn = false;
            userId = null;
            if (floatHelper != null) {
                floatHelper.release();
                floatHelper = null;
            }
        }

        BillingManager.getInstance().destroy();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        if (pushModel != null) {
            pushModel.release();
        }
        // The HUD is dismissed before its reference is dropped. The next showLoading() builds a
        // new one.
        hideLoading();
        loadingHud = null;
    }

    /**
     * 打开账户中心界面
     */
    public void openAccountView() {
        // Needs init() to have set activity.
        Intent intent = new Intent(activity, AccountView.class);
        activity.startActivity(intent);
    }

    /**
     * Has no effect before init or login, because floatHelper is created only in loginCallback and
     * released in logout().
     */
    public void hideAssistant() {
        if (!initialized || activity == null) return;
        if (floatHelper != null) {
            floatHelper.hideMenu();
        }
    }

    public void startAssistant() {
        if (!initialized || activity == null) {
            return;
        }
        if (floatHelper != null) {
            floatHelper.showMenu();
        }
    }

    /**
     * Errors and failures are forwarded unchanged. A success with a null userInfo is dropped, so
     * the caller hears nothing.
     */
    private final StarwaveListener.ILoginListener loginCallback = new StarwaveListener.ILoginListener() {
        @Override
        public void loginError() {
            if (loginListener != null) {
                loginListener.loginError();
            }
        }

        @Override
        public void loginFail(UserInfo userInfo) {
            if (loginListener != null) {
                loginListener.loginFail(userInfo);
            }
        }

        @Override
        public void loginSuccess(UserInfo userInfo) {
            if (userInfo != null) {
                // On the first login, and after logout(), userId is null, so it counts as a user
                // change. Logging in again as the same ID counts as no change.
                boolean changeUser = true;
                if (userId != null && userId.equals(userInfo.getUserId())) {
                    changeUser = false;
                }
                userId = userInfo.getUserId();
                loggedIn = true;
                // The menu is built once when appInfo enables it, and reused for each later login
                // until logout() releases it.
                if (isAssistantEnabled()) {
                    if (floatHelper == null) {
                        floatHelper = new FloatMenuController(activity);
                    }
                }

                StarwaveApplication application = (StarwaveApplication) activity.getApplication();
                if (application != null) {
                    if (application.isAppsFlyerEnable()) {
                        AppsFlyerLib.getInstance().setCustomerUserId(userId);
                    }
                    if (application.isFirebaseEnable()) {
                        FirebaseAnalytics.getInstance(activity).setUserId(userId);
                    }
                }

                // The caller is told of success before purchases are queried and push is updated.
                if (loginListener != null) {
                    loginListener.loginSuccess(userInfo);
                }

                // Purchases are queried only on a user change, such as the first login after init,
                // after logout(), or under a different account id.
                if (changeUser) {
                    BillingManager.getInstance().queryPurchases();
                }

                if (pushModel != null) {
                    // A changed user switches the push identity, the same user logs in again, and
                    // the push token is reported on every success.
                    if (changeUser) {
                        pushModel.switchUser(userId);
                    } else {
                        pushModel.login(userId);
                    }
                    // Reported after each successful login.
                    pushModel.reportPushToken();
                }
            }
        }
    };

    public Map<String, Object> getExtra() {
        return extras;
    }

    public void setExtra(Map<String, Object> extra) {
        extras = extra;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * A null or finishing Activity falls back to the init Activity. If that is also null or
     * finishing, nothing is shown.
     */
    public void showLoading(Activity context) {
        if (context == null || context.isFinishing()) {
            context = activity != null && !activity.isFinishing() ? activity : null;
        }
        if (context != null) {
            // Each call dismisses the HUD shown before, then builds a new one and replaces the
            // reference.
            hideLoading();
            createLoading(context);
            loadingHud.show();
        }
    }

    /**
     * Below Android Q the image permission is requested first, and from Q on the image is shared
     * directly. When the grant is partial and lacks this permission, a toast appears and nothing
     * is shared.
     */
    public void shareWithPermission(Activity context, String shareTitle, String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !XXPermissions.isGranted(context, Permission.READ_MEDIA_IMAGES)) {
            XXPermissions.with(context)
                    .permission(Permission.READ_MEDIA_IMAGES)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            if (!allGranted) {
                                if (!permissions.contains(Permission.READ_MEDIA_IMAGES)) {
                                    Toaster.showLong(R.string.sw_txt_need_store_permission_to_share);
                                    return;
                                }
                            }
                            shareImage(context, shareTitle, filePath);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // When the permission is permanently denied, the settings page opens.
                            // Otherwise a toast explains the permission is needed.
                            if (doNotAskAgain) {
                                XXPermissions.startPermissionActivity(context, Permission.READ_MEDIA_IMAGES);
                                return;
                            }
                            if (!permissions.isEmpty()) {
                                if (permissions.contains(Permission.READ_MEDIA_IMAGES)) {
                                    Toaster.showLong(R.string.sw_txt_need_store_permission_to_share);
                                }
                            }
                        }
                    });
        } else {
            shareImage(context, shareTitle, filePath);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns "" when no push model was created.
     */
    public String getPushId() {
        if (pushModel != null) {
            return pushModel.getSubscriptionId();
        }
        return "";
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void hideLoading() {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }
    }

    /**
     * True only when appInfo exists and the value is exactly 1. Any other value, such as 0 or 2,
     * gives false.
     */
    public boolean isAssistantEnabled() {
        if (appInfo != null) {
            return appInfo.getAssativeOpen() == 1;
        }
        return false;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPushReady() {
        return pushModel != null && pushModel.isPermissionGranted();
    }

    public boolean isPushRegistered() {
        return pushModel != null && pushModel.isOptedIn();
    }

    /**
     * LoginFlow uses this to choose between opening MainView and a guest login when no user is
     * cached.
     */
    public boolean isShowList() {
        if (appInfo != null) {
            return appInfo.getIs_show_list() == 1;
        }
        return false;
    }

    /**
     * With appInfo set, both conditions must hold. Store status 1 with a non-empty support mail
     * gives true, while status 2, or an empty mail, gives false.
     */
    public boolean shouldShowSupport() {
        return appInfo == null || (appInfo.getStoreStatus() != 2 && !StringUtils.isEmpty(appInfo.getSupportMail()));
    }
}
