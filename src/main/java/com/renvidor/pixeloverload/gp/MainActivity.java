/*
 * Hosts the game's Android activity and bridges the game's Lua side to the Starwave SDK, Play
 * in-app updates and Firebase Remote Config. Calls from the game, such as init, login, role data,
 * top-up, logging and sharing, arrive as '#'-separated strings and are parsed, then forwarded to
 * the SDK on the main thread. SDK results go back through sdkCallLuaFunc as named Lua callbacks
 * carrying a code and a message. The first focus gain after creation stores the version code and
 * fetches the remote config, whose check_update and force_update flags decide whether an immediate
 * Play update is requested and whether it may be cancelled. Login uses loginCallback, which exists
 * only after initializePlatform has run.
 */
package com.renvidor.pixeloverload.gp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renvidor.sdk.StarwaveEvents;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.StarwaveSdk;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.data.model.RoleInfo;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.utils.SPUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends GameActivity {

    public static final String TAG = "PixelOverload";

    /**
     * Static handler on the main looper; posting to it lets the version save and config fetch run
     * after the current focus callback has returned.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The listeners are built once per activity, as they are its fields. Init retries from
     * initFail reuse them.
     */
    private boolean firstSdkInit = true;

    /**
     * Passed to the SDK in initializePlatform.
     */
    private static String appKey = "YOUR_APP_KEY";
    /**
     * Returned by getChannelName and embedded as the fourth field of the login result sent to Lua.
     */
    private static String appChannel = "001";
    private static final String appId = "YOUR_APP_ID";

    /**
     * Last user reported to Lua; loginPlatformAccount resets it to null so the next success counts
     * as a fresh login rather than an account switch.
     */
    private UserInfo user;
    /**
     * These three listeners are built by initSdkCallback on the first initializePlatform call and
     * cleared in onDestroy.
     */
    StarwaveListener.IInitListener initCallback;
    StarwaveListener.ILoginListener loginCallback;
    StarwaveListener.IPayitemListener payitemCallback; //用于查询SKU商品详情回调
    /**
     * Created lazily by checkUpdate; while it is null, continueUpdate does nothing, so onResume
     * only resumes an update flow after a check has run.
     */
    AppUpdateManager appUpdateManager;

    // max: 2
    private static int updateCancelTimes = 0;
    /**
     * Static count of failed SDK inits; the shown code never resets it, so failures accumulate
     * across activity instances.
     */
    private static int initTimes = 0;

    /**
     * Matched in onActivityResult to pick out results of the Play update flow.
     */
    private final static int UPDATE_REQUEST_CODE = 10010;
    /**
     * Both flags are filled from remote config in syncUpdateConfig and stay false until that fetch
     * completes.
     */
    private boolean checkUpdateEnable;
    private boolean forceUpdateEnable;
    /**
     * Set on each creation and cleared on the first focus gain, so the version save and config
     * fetch run once per creation instead of on every focus change.
     */
    private boolean onCreateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * Example to hide virtual button
         */
        setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        /**
         * Example to keep screen on
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with the unregister in onDestroy.
        regLowMemCallback();
        onCreateFlag = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            /**
             * Save the current version code and fetch the update config once after creation
             */
            if (onCreateFlag) {
                onCreateFlag = false;
                mHandler.post(() -> {
                    saveVersionCode();
                    syncUpdateConfig();
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only failed or cancelled update results are handled here; RESULT_OK and any other
        // request code fall straight through to super.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                if (forceUpdateEnable) {
                    // updateCancelTimes is static and never reset. The first cancel makes it 1
                    // and the flow restarts. The second makes it 2, and from then on every cancel
                    // shows the non-cancelable dialog instead.
                    if (++updateCancelTimes < 2) {
                        checkUpdate();
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage("There is a new version of the game, you can go to Play Store to update it, or you can wait patiently for the automatic update to finish.")
                                .setNeutralButton("Go to Play Store", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        gotoPlayMarket();
                                    }
                                })
                                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkUpdate();
                                    }
                                })
                                .setCancelable(false)
                                .create().show();
                    }
                }
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                // When a forced update fails inside the app, the store page is the only remaining
                // path to the new version.
                if (forceUpdateEnable) {
                    gotoPlayMarket();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StarwaveSdk.getInstance().onResume();
        // Restarts an immediate update that was still in progress when the user left the app.
        continueUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StarwaveSdk.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // Locks the same object as regLowMemCallback, so registration and removal of the memory
        // callback never interleave.
        synchronized (mTrimMemoryCallback) {
            unregisterComponentCallbacks(mTrimMemoryCallback);
        }
        // Drops the listener references before the SDK is torn down.
        initCallback = null;
        loginCallback = null;
        payitemCallback = null;
        StarwaveSdk.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key is consumed and sent to Lua as callGameExit;
        // the key release and repeats go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                sdkCallLuaFunc("callGameExit", 0, "Exit Game");
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Clean cache when the app version code increased
     */
    @Override
    public void cleanCocosCache() {
        // Cleans only when the installed version code exceeds the stored one. Example: stored 41,
        // installed 42 checks key clean_game_cache_42; if it is empty, the listed prefs and
        // folders are removed and the key gets a timestamp, so later launches of 42 skip the clean
        // even before saveVersionCode stores 42. With nothing stored yet, getVersionCode gives 0,
        // so any positive version code triggers a clean.
        int curVC = getCurrentVersionCode();
        if (curVC > getVersionCode()) {
            String cleaned = "clean_game_cache_" + curVC;
            if (TextUtils.isEmpty(SPUtil.getString(this, cleaned, ""))) {
                // Removes the update bookkeeping keys from the engine's own preferences file.
                deleteCocosCacheKeys(new String[] {"lasted_version", "local_version", "local_try_version", "init_version", "initzip_index", "init_exa_version", "down_initzip_num"});
                String[] files = new String[]{"assets", "tryver", "voice", "zip", "UserDefault.xml"};
                for (String s: files) {
                    // Each entry is resolved under the app's internal files directory.
                    File file = new File(getFilesDir().getAbsolutePath() + File.separator + s);
                    deleteDir(file);
                }
                SPUtil.putString(this, cleaned, String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Depth-first delete: children go first because File.delete fails on a non-empty directory,
     * and the walk stops with false at the first child that cannot be deleted. A plain file is
     * simply deleted, and a path that does not exist yields false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private void deleteCocosCacheKeys(String[] keys) {
        SharedPreferences.Editor edit = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        for (String strName:keys) {
            edit.remove(strName);
        }
        // commit writes synchronously, so the keys are gone from disk before the folders are
        // deleted.
        edit.commit();
    }

    /**
     * Writes only on change, so a launch with an unchanged version does no preference write.
     */
    private void saveVersionCode() {
        int lvc = getVersionCode();
        int cvc = getCurrentVersionCode();
        if (lvc != cvc) {
            SPUtil.putInt(this, "game_vercode", cvc);
        }
    }

    /**
     * Returns 0 when no version has been stored yet.
     */
    private int getVersionCode() {
        return SPUtil.getInt(this, "game_vercode", 0);
    }

    /**
     * Returns 0 if the package lookup throws; since 0 is never greater than a stored code,
     * cleanCocosCache then does nothing.
     */
    private int getCurrentVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void syncUpdateConfig() {

        try {
            // Remote values are fetched at most once per 3600 seconds, with cached values used in
            // between, and each fetch gives up after 3 seconds.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .setFetchTimeoutInSeconds(3)
                    .build();
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            // onComplete runs whether the fetch succeeded or failed; on failure getBoolean returns
            // the active or default values from remote_config_defaults, so the update check still
            // follows the defaults.
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            checkUpdateEnable = firebaseRemoteConfig.getBoolean("check_update");
                            forceUpdateEnable = firebaseRemoteConfig.getBoolean("force_update");
                            if (checkUpdateEnable) {
                                checkUpdate();
                            }
                        }
                    });
        } catch (IllegalStateException e) {
            Log.e(TAG, "syncUpdateConfig: " + e.getLocalizedMessage());
        }
    }

    /**
     * Reacts to system memory pressure. TRIM_MEMORY_RUNNING_CRITICAL is 15, so level 15 and higher
     * ones such as 20 (UI hidden) or 40 (background) notify the game, while 5 and 10 are only
     * logged.
     */
    public ComponentCallbacks2 mTrimMemoryCallback = new ComponentCallbacks2() {
        @Override
        public void onLowMemory() {
            Log.w(TAG, "onLowMemory");
        }
        @Override
        public void onTrimMemory(int level) {
            Log.w(TAG, "onTrimMemory: " + level);
            if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
                trimMemoryRunningLow(level);
            }
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {}
    };

    private void regLowMemCallback() {
        synchronized (mTrimMemoryCallback) {
            registerComponentCallbacks(mTrimMemoryCallback);
        }
    }

    /**
     * Requests only IMMEDIATE updates, and only when one is available; the outcome comes back
     * through onActivityResult under UPDATE_REQUEST_CODE.
     */
    private void checkUpdate() {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void gotoPlayMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the market URI restricted to the Play Store app first, then the web listing,
            // and shows a dialog when neither resolves; the catch covers a resolved activity that
            // still fails to start.
            intent.setData(Uri.parse("market://" + "details?id=" + getPackageName()));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    showErrorForUpdate("Open Play Store failed, please open Play Store manually to update the game.");
                }
            }
        } catch (ActivityNotFoundException exception) {
            showErrorForUpdate("Open Play Store failed, please open Play Store manually to update the game.");
        }
    }

    /**
     * Non-cancelable, so the message stays until the confirm button is pressed.
     */
    private void showErrorForUpdate(String text) {
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.sw_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate update started earlier is still
     * running; restarting the flow brings its screen back.
     */
    private void continueUpdate() {
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * On API 30 and above the insets controller hides the status, navigation and caption bars,
     * which reappear briefly on a swipe; older versions use the legacy immersive-sticky flags.
     */
    @Override
    protected void hideVirtualButton() {
        super.hideVirtualButton();
        /**
         * Compat API 30+
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
                insetsController.hide(WindowInsets.Type.navigationBars());
                insetsController.hide(WindowInsets.Type.captionBar());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Every result for Lua goes through this, so the Lua function is always invoked via the SDK's
     * main-thread runner.
     */
    private void sdkCallLuaFunc(String methodName, int code, String message) {
        StarwaveSdk.getInstance().runOnMainThread(() -> GameHelper.callLuaFunction(methodName, code, message));
    }

    private void initSdkCallback() {
        initCallback = new StarwaveListener.IInitListener() {
            @Override
            public void initSuccess(String str) {
                Log.d(TAG, "initSuccess: " + str);
                sdkCallLuaFunc("callGameInitialize", 0, "1");
            }

            @Override
            public void initFail(String msg) {
                Log.e(TAG, "initFail: " + msg);
                // Example: the first failure makes initTimes 1 and the second makes it 2, each
                // retrying; the third makes it 3 and reports code 1 with the message. Three
                // attempts in all, and every later failure reports at once.
                if (++initTimes < 3) {
                    initializePlatform();
                } else {
                    sdkCallLuaFunc("callGameInitialize", 1, msg);
                }
            }
        };
        loginCallback = new StarwaveListener.ILoginListener() {
            @Override
            public void loginSuccess(UserInfo userInfo) {
                Log.d(TAG, "loginSuccess: " + (userInfo != null ? userInfo.getUserId() : ""));
                // Result format: userId#token#tokenExpire#channel#appId#android.
                String loginResult = userInfo.getUserId() + "#" + userInfo.getToken() + "#" + userInfo.getTokenExpire() + "#" + getChannelName() + "#" + appId + "#" + "android";
                // A first login sends code 1; a later success with a different user id sends code
                // 2 as an account switch; the same user again sends nothing.
                if (user == null) {
                    user = userInfo;
                    sdkCallLuaFunc("callGameLoginResult", 1, loginResult);
                } else {
                    if (!user.getUserId().equals(userInfo.getUserId())) {
                        user = userInfo;
                        sdkCallLuaFunc("callGameSwitchedAccount", 2, loginResult);
                    }
                }
            }
            @Override
            public void loginFail(UserInfo userInfo) {
                Log.e(TAG, "loginFail: " + (userInfo != null ? userInfo.getErrorMessage() : ""));
                sdkCallLuaFunc("callGameLoginResult", 0, "Login fail");
            }

            @Override
            public void loginError() {
                Log.d(TAG, "loginError: ");
                sdkCallLuaFunc("callGameLoginResult", 0, "Login fail");
            }
        };
        payitemCallback = new StarwaveListener.IPayitemListener() {
            @Override
            public void configSuccess(Map<String, String> map) {
                // Joins entries as key,value pairs separated by '#'. Example: {gem1=0.99,
                // gem2=4.99} gives "gem1,0.99#gem2,4.99", in the map's iteration order. An empty
                // map sends an empty string with code 0; configFail sends code 1.
                if (map.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append("#");
                        }
                        sb.append(entry.getKey());
                        sb.append(",");
                        sb.append(entry.getValue());
                    }
                    /*
                     * (skuId, price)#(skuId, price)...
                     * */
                    String skuDetails = sb.toString();
                    sdkCallLuaFunc("callGameSkuDetails", 0, skuDetails);
                } else {
                    sdkCallLuaFunc("callGameSkuDetails", 0, "");
                }
            }

            @Override
            public void configFail(String msg) {
                sdkCallLuaFunc("callGameSkuDetails", 1, msg);
            }
        };
    }

    @Override
    public String getChannelName() {
        return appChannel;
    }

    @Override
    public void initializePlatform() {
        Log.d(TAG, "initializePlatform: ");
        // Listeners are built only on the first call; the retries from initFail reuse them.
        if (firstSdkInit) {
            firstSdkInit = false;
            initSdkCallback();
        }
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveSdk.getInstance().init(MainActivity.this,
                appId,
                appKey,
                initCallback,
                payitemCallback));

    }

    @Override
    public void loginPlatformAccount() {
        Log.d(TAG, "loginPlatformAccount: ");
        // Cleared so the coming loginSuccess is reported as a login (code 1), not compared against
        // a previous user.
        user = null;
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveSdk.getInstance().login(MainActivity.this, loginCallback));
    }

    @Override
    public void switchingPlatformAccounts() {
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveSdk.getInstance().switchAccount(MainActivity.this));
    }

    // Maps the game's product id to the store SKU; they are identical here
    private String getIabSkuId(String skuId) {
        return skuId;
    }

    @Override
    public void submitPlatformData(String info) {
        // Expects at least 9 '#' fields; fields 5 and 7 are unused. The limit -1 keeps trailing
        // empty fields, so an empty balance is kept. A non-numeric type throws
        // NumberFormatException.
        String[] s = info.split("#", -1);
        // Dispatches on type: 2 tracks role creation, 3 role login, 4 level-up; other types build
        // RoleInfo but track nothing. Example: "2#s1#r9#Hero#S One#x#12#x#300" gives server s1,
        // role r9, level 12, balance 300, and a signup event.
        int type = Integer.parseInt(s[0]);
        String serverId = s[1];
        String roleId = s[2];
        String roleName = s[3];
        String serverName = s[4];
        String level = s[6];
        String balance = s[8];
        RoleInfo roleInfo = new RoleInfo(roleId, roleName, serverId, serverName, level, balance);
        StarwaveSdk.getInstance().runOnMainThread(() -> {
            if (type == 2) {
                StarwaveEvents.trackRole(MainActivity.this, roleInfo);
                StarwaveEvents.trackSignup(MainActivity.this);
                // Register Push Notifications Tag "gameserver" + serverId when user creates the role on the game server
                if (StarwaveSdk.getInstance().isPushNotificationEnable()) {
                    StarwaveSdk.getInstance().sendPushTag("gameserver", serverId);
                }
            } else {
                if (type == 3) {
                    StarwaveEvents.trackRole(MainActivity.this, roleInfo);
                    StarwaveEvents.trackLogin(MainActivity.this, level);
                    // Register Push Notifications Tag "gameserver" + serverId when user login the role on the game server
                    if (StarwaveSdk.getInstance().isPushNotificationEnable()) {
                        StarwaveSdk.getInstance().sendPushTag("gameserver", serverId);
                    }
                } else if (type == 4) {
                    StarwaveEvents.trackRole(MainActivity.this, roleInfo);
                    StarwaveEvents.trackLevelup(MainActivity.this, level);
                }
            }
        });
    }

    @Override
    public void topup(String info) {
        // Expects orderId#roleId#serverId#itemId#amount#currency#note. The limit -1 keeps an empty
        // trailing note. The pay results are not forwarded to Lua.
        String[] s = info.split("#", -1);
        String orderId = s[0];
        String roleId = s[1];
        String serverId = s[2];
        String itemId = s[3];
        // Parsed as a float, e.g. "4.99"; a non-numeric amount throws NumberFormatException before
        // any SDK call.
        float amount = Float.parseFloat(s[4]);
        String currency = s[5];
        String note = s[6];
        OrderInfo orderInfo = new OrderInfo(roleId,
                serverId,
                orderId,
                itemId,
                getIabSkuId(itemId),
                amount,
                note,
                currency);
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveSdk.getInstance().pay(MainActivity.this, orderInfo, new StarwaveListener.IPayListener() {
            @Override
            public void paySuccess(String msg) {}

            @Override
            public void payError(String msg) {}

            @Override
            public void payFail(String msg) {}

            @Override
            public void payClose(String msg) {}
        }));
    }

    @Override
    public void logPlatform(String params) {
        // Without a limit, trailing empty fields are dropped. Example: "warn#disk low" logs
        // "GameLog:disk low" at warning level; an unknown level logs at debug; "info#" splits to
        // one field and logs "GameLog:info". Fields after the second are ignored.
        String[] strings = params.split("#");
        if (strings.length > 1) {
            String msg = "GameLog:" + strings[1];
            switch (strings[0]) {
                case "info":
                    Log.i(TAG, msg);
                    break;
                case "warn":
                    Log.w(TAG, msg);
                    break;
                case "error":
                    Log.e(TAG, msg);
                    break;
                default:
                    Log.d(TAG, msg);
                    break;
            }
        } else {
            Log.d(TAG, "GameLog:" + strings[0]);
        }
    }

    @Override
    public boolean isSwitchPlatformAccountsAvailable() {
        // Always reported as available.
        return true;
    }

    @Override
    public void logEvent(String eventName) {
        // A null or empty name is skipped; other events are tracked with an empty parameter map.
        if ( eventName != null && eventName.length() > 0 ) {
            StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveEvents.trackEvent(MainActivity.this, eventName, new HashMap<>()));
        }
    }

    @Override
    public void logFinishAchievement(String achievementId) {
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveEvents.trackFinishAchievement(MainActivity.this, achievementId));
    }

    @Override
    public void logFinishGuide(String guideId) {
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveEvents.trackFinishGuide(MainActivity.this, guideId));
    }

    @Override
    public void reviewInApp() {
        StarwaveSdk.getInstance().runOnMainThread(() -> StarwaveSdk.getInstance().review(MainActivity.this));
    }

    @Override
    public void clipboardCopyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void share(String info) {
        // "title#url" gives a title and a URL; with no '#' the title is null and the whole string
        // is the URL. An empty URL shares nothing.
        String[] s = info.split("#");
        String title = null;
        String url = info;
        if (s.length > 1) {
            title = s[0];
            url = s[1];
        }
        if (url != null && url.length() > 0) {
            StarwaveSdk.getInstance().share(MainActivity.this,title, url);
        }
    }

    @Override
    public void showAccountAssistant(String isShow) {
        // Only "1" shows the floating ball; any other value hides it.
        StarwaveSdk.getInstance().setSdkBallVisible(isShow.equals("1"));
    }


    @Override
    public String getUserAgent() {
        return StarwaveSdk.getInstance().getUserAgent(this);
    }

    public void trimMemoryRunningLow(int level) {
        // Payload is the trim level, '#', then the result of availMem().
        sdkCallLuaFunc("callGameMemoryRunningLow", 0, level + "#" + availMem());
    }

    @Override
    public String getIdfa() {
        return StarwaveSdk.getInstance().getIdfa(this);
    }

    @Override
    public String getPushId() {
        // Returns an empty string when push notifications are disabled.
        return StarwaveSdk.getInstance().isPushNotificationEnable() ?
                StarwaveSdk.getInstance().getPushUid() : "";
    }

    @Override
    public void setGameFlag(boolean isInit) {
        StarwaveSdk.getInstance().setGameFlag(isInit);
    }
}
