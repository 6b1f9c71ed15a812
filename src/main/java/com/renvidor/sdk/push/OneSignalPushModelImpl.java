/*
 * Connects the OneSignal SDK to the PushModel interface for tags, user login, push on/off and
 * token reporting. The constructor registers this instance as a permission observer and a
 * subscription observer, and adds a click listener that sends a "notification_click" event.
 * release removes all three, so it must be called to detach this instance. The push subscription
 * id and token reach PushTokenRegistrar in two ways: through subscription-change callbacks, and
 * through reportPushToken, which also needs permission and opt-in. In both cases the id and token
 * must be non-empty.
 */
package com.renvidor.sdk.push;

import app.auth.PushTokenRegistrar;

import android.content.Context;
import android.os.Build;

import app.push.PushModel;

import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.IPermissionObserver;
import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;
import com.renvidor.sdk.StarwaveEvents;

import app.util.LogUtil;
import app.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OneSignalPushModelImpl implements PushModel, IPermissionObserver, IPushSubscriptionObserver {

    private Context context;
    /**
     * Kept as a field so that release can remove the same listener instance the constructor added.
     */
    private INotificationClickListener clickListener;

    public OneSignalPushModelImpl(Context context) {
        this.context = context;

        // 推送权限变化监听
        OneSignal.getNotifications().addPermissionObserver(this);
        // 设置TOKEN变化监听
        OneSignal.getUser().getPushSubscription().addObserver(this);
        // 添加推送消息点击监听
        clickListener = new INotificationClickListener() {
            @Override
            public void onClick(final INotificationClickEvent event) {
                // 统计 推送消息点击
                Map<String, Object> params = new HashMap<>();
                // A missing template id or title is left out.
                params.put("template_id", event.getNotification().getTemplateId());
                params.put("title", event.getNotification().getTitle());
                // Removing through the values view deletes the whole entries whose value is null,
                // so a notification without a title sends only template_id.
                params.values().removeAll(Collections.singleton(null));
                StarwaveEvents.trackEvent(context, "notification_click", params);
            }
        };
        OneSignal.getNotifications().addClickListener(clickListener);
    }

    @Override
    public void release() {

        // 移除推送权限变化监听
        OneSignal.getNotifications().removePermissionObserver(this);
        // 移除TOKEN变化监听
        OneSignal.getUser().getPushSubscription().removeObserver(this);
        // 移除推送消息点击监听
        OneSignal.getNotifications().removeClickListener(clickListener);
    }

    @Override
    public void removeTag(String tag) {
        // 删除 TAG
        OneSignal.getUser().removeTag(tag);
    }

    @Override
    public void addTag(String key, String value) {
        // 添加 TAG
        OneSignal.getUser().addTag(key, value);
    }

    @Override
    public void reportPushToken() {
        // 已订阅推送: 上报推送信息
        if (isPermissionGranted() && isOptedIn()) {
            String subscriptionId = getSubscriptionId();
            String pushToken = getPushToken();

            if (!(StringUtils.isEmpty(subscriptionId) || StringUtils.isEmpty(pushToken))) {
                // A new registrar is built on each call, bound to the context captured at
                // construction.
                PushTokenRegistrar tokenRegistrar = new PushTokenRegistrar(context);

                tokenRegistrar.registerPush(subscriptionId, pushToken);
            }
        }
    }

    @Override
    public void switchUser(String uid) {
        // 切换帐号
        OneSignal.logout();
        OneSignal.login(uid);
    }

    public void reportSubscription(String subscriptionId, String pushToken) {
        if (!StringUtils.isEmpty(subscriptionId) && !StringUtils.isEmpty(pushToken)) {
            PushTokenRegistrar tokenRegistrar = new PushTokenRegistrar(context);

            tokenRegistrar.registerPush(subscriptionId, pushToken);
        }
    }

    @Override
    public String getSubscriptionId() {
        // 获取 PushUID
        return OneSignal.getUser().getPushSubscription().getId();
    }

    @Override
    public void login(String uid) {
        OneSignal.login(uid);
    }

    @Override
    public void enablePush() {
        // 推送开关 打开
        if (!OneSignal.getNotifications().getPermission()) {
            // 推送权限打开
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                OneSignal.getNotifications().requestPermission(false, Continue.with(r -> {

                    // Logs whether the request call succeeded and the value it returned.
                    LogUtil.logInfo("Notifications.requestPermission:" + r.isSuccess() + "," + r.getData());

                    // 打开推送
                    OneSignal.getUser().getPushSubscription().optIn();
                }));
            }
        } else {
            // 打开推送
            OneSignal.getUser().getPushSubscription().optIn();
        }
    }

    @Override
    public boolean isPermissionGranted() {
        // 是否打开推送权限
        return OneSignal.getNotifications().getPermission();
    }

    @Override
    public void disablePush() {
        // 关闭推送
        OneSignal.getUser().getPushSubscription().optOut();
    }

    @Override
    public boolean isOptedIn() {
        // 是否打开推送功能
        return OneSignal.getUser().getPushSubscription().getOptedIn();
    }

    public String getPushToken() {
        // 获取设备Token
        return OneSignal.getUser().getPushSubscription().getToken();
    }

    @Override
    public void onNotificationPermissionChange(boolean permission) {
        // Only logs; a permission change by itself triggers no token report.
        LogUtil.logInfo("onNotificationPermissionChange:" + permission);
    }

    @Override
    public void onPushSubscriptionChange(PushSubscriptionChangedState state) {
        // Reads the post-change values; if either the id or the token is empty, nothing is sent to
        // the registrar.
        String subscriptionId = state.getCurrent().getId();
        String pushToken = state.getCurrent().getToken();

        if (!(StringUtils.isEmpty(subscriptionId) || StringUtils.isEmpty(pushToken))) {
            reportSubscription(subscriptionId, pushToken);
        }
    }
}
