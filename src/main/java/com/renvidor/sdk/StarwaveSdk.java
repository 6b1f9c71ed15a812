/*
 * Exposes the game-facing SDK as a lazily created singleton whose methods forward to the
 * SdkManager singleton for init, login, payment, exit dialogs, the floating assistant, push tags,
 * review and sharing. Device data comes from DeviceInfo and debug logging is switched through
 * LogUtil. The host is expected to call init first and to forward its Activity lifecycle callbacks
 * to onCreate, onResume, onPause and onDestroy. These map to attach, exit-cancel, exit-prepare and
 * logout on SdkManager.
 */
package com.renvidor.sdk;

import android.app.Activity;
import android.content.Context;

import app.billing.SdkManager;

import com.renvidor.sdk.data.model.OrderInfo;

import app.util.DeviceInfo;
import app.util.LogUtil;

/**
 * 游戏主要使用Sdk的类
 */
public class StarwaveSdk {
    private volatile static StarwaveSdk instance;

    /**
     * The instance is created on the first call; the volatile field and the class lock keep a
     * single instance across threads.
     */
    public static synchronized StarwaveSdk getInstance() {
        if (instance == null) {
            synchronized (StarwaveSdk.class) {
                if (instance == null) {
                    instance = new StarwaveSdk();
                }
            }
        }
        return instance;
    }

    private StarwaveSdk() {

    }

    /**
     * 初始化Sdk
     *
     * @param context
     * @param appId
     * @param appKey
     * @param initListener
     * @param payitemListener
     */
    public void init(Context context, String appId, String appKey, StarwaveListener.IInitListener initListener, StarwaveListener.IPayitemListener payitemListener) {
        SdkManager.getInstance().init(context, appId, appKey, initListener, payitemListener);
    }

    /**
     * 登录
     *
     * @param activity
     * @param loginListener
     */
    public void login(Context activity, StarwaveListener.ILoginListener loginListener) {
        SdkManager.getInstance().login(activity, loginListener);
    }

    /**
     * 支付
     *
     * @param activity
     * @param orderInfo
     * @param payListener
     */
    synchronized public void pay(Context activity, OrderInfo orderInfo, StarwaveListener.IPayListener payListener) {
        // Synchronized on the singleton, so the forwarding calls of concurrent pay requests run
        // one at a time.
        SdkManager.getInstance().pay(activity, orderInfo, payListener);
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param exitListener
     */
    public void exit(Context activity, StarwaveListener.IExitListener exitListener) {
        // Uses an empty title and the sw_txt_exit_game_tip string resource as the message, so the
        // context must be able to resolve that resource.
        SdkManager.getInstance().exit(activity, "", activity.getString(R.string.sw_txt_exit_game_tip), exitListener);
    }

    public void exit(Context context, String title, String message, StarwaveListener.IExitListener exitListener) {
        SdkManager.getInstance().exit(context, title, message, exitListener);
    }

    /**
     * 切换帐号
     *
     * @param context
     */
    public void switchAccount(Context context) {
        // Does nothing unless SdkManager is both initialized and logged in, so a call before login
        // is silently ignored.
        if (SdkManager.getInstance().isInitialized() && SdkManager.getInstance().isLoggedIn()) {
            SdkManager.getInstance().openAccountView();
        }
    }

    /**
     * 自定义账号信息View是否显示
     * @param visible
     */
    public void setSdkBallVisible(boolean visible) {
        // true starts the assistant and false hides it; there is no separate show call.
        if (visible) {
            SdkManager.getInstance().startAssistant();
        } else {
            SdkManager.getInstance().hideAssistant();
        }
    }
    /**
     * 获取设备唯一标识
     *
     * @param context
     * @return
     */
    public String getIdfa(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * 获取UA
     * @param context
     * @return
     */
    public String getUserAgent(Context context) {
        return DeviceInfo.getUserAgent(context);
    }

    /**
     * 在Activity的onCreate方法中调用
     */
    public void onCreate() {
        SdkManager.getInstance().onAttach();
    }

    /**
     * 在Activity的onResume方法中调用
     */
    public void onResume() {
        // Resuming the Activity counts as cancelling a pending exit, and pausing it, below, counts
        // as preparing one.
        SdkManager.getInstance().onExitCancelled();
    }

    /**
     * 在Activity的onPause方法中调用
     */
    public void onPause() {
        SdkManager.getInstance().onExitPrepare();
    }

    /**
     * 在Activity的onDestroy方法中调用
     */
    public void onDestroy() {
        // Destroying the Activity triggers SdkManager's logout.
        SdkManager.getInstance().logout();
    }

    /**
     * SDK当前版本
     *
     * @return
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * 开启关闭SDK debug日志
     *
     * @param enable
     */
    public void enableDebugLog(boolean enable) {
        LogUtil.setDebugEnabled(enable);
    }

    /**
     * 在主线程上执行任务
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // Lets callers on any thread hand work to SdkManager's main-thread poster.
        SdkManager.getInstance().postToMain(runnable);
    }

    /**
     * 设置游戏标记
     *
     * @param isInGame
     */
    public void setGameFlag(boolean isInGame) {
        SdkManager.getInstance().setFlag(isInGame);
    }

    /**
     * 弹出应用评价窗口
     * @param activity
     */
    public void review(Activity activity) {
        SdkManager.getInstance().requestReview(activity);
    }

    /**
     * 删除Push Tag
     *
     * @param tag
     */
    public void deleteTag(String tag) {
        SdkManager.getInstance().removePushTag(tag);
    }

    /**
     * 设定推送通知是否启用
     *
     * @param enable
     */
    public void enablePush(boolean enable) {
        if (enable) {
            SdkManager.getInstance().enablePush();
        } else {
            SdkManager.getInstance().disablePush();
        }
    }

    /**
     * 获取通知的推送ID
     *
     * @return
     */
    public String getPushUid() {
        return SdkManager.getInstance().getPushId();
    }

    /**
     * 是否打开推送通知
     * @return
     */
    public boolean isPushNotificationEnable() {
        // Returns true only when push is both ready and registered; if either check fails, the
        // result is false.
        if (SdkManager.getInstance().isPushReady() && SdkManager.getInstance().isPushRegistered()) {
            return true;
        }
        return false;
    }

    /**
     * 添加推送Tag
     *
     * @param key
     * @param value
     */
    public void sendPushTag(String key, String value) {
        SdkManager.getInstance().addPushTag(key, value);
    }

    /**
     * 分享图片到相关平台
     *
     * @param activity
     * @param title
     * @param path
     */
    public void share(Activity activity, String title, String path) {
        SdkManager.getInstance().shareWithPermission(activity, title, path);
    }
}
