/*
 * Fans each game event out to AppsFlyer, Firebase Analytics and Facebook app events, sending to
 * each only when the matching StarwaveApplication flag is set, and hands install data and role
 * info to SdkManager. Every tracking method casts the application context to StarwaveApplication,
 * so the host must declare that class or a subclass as its Application, or a ClassCastException is
 * thrown. The named methods map one game action onto each platform's own event and parameter
 * constants. trackEvent forwards a caller-chosen name and map unchanged to AppsFlyer, and as
 * string bundles to the other two.
 */
package com.renvidor.sdk;

import android.content.Context;
import android.os.Bundle;

import app.billing.SdkManager;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvidor.sdk.data.model.RoleInfo;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计事件
 */
public class StarwaveEvents {

    /**
     * 获取安装数据
     *
     * @return
     */
    public static Map<String, Object> getInstallData() {
        // Returns what SdkManager holds as extra; once AppsFlyer has delivered conversion data
        // this is that attribution map, before that it depends on SdkManager.
        return SdkManager.getInstance().getExtra();
    }

    /**
     * 设置安装数据，数据来自各广告平台的跳转链接
     *
     * @param data
     */
    public static void setInstallData(Map<String, Object> data) {
        SdkManager.getInstance().setExtra(data);
    }

    /**
     * 提交自定义事件到广告平台和Firebase
     *
     * @param context
     * @param eventName
     * @param eventValue
     */
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValue) {
        // The context is cast, not type-checked; the null test only guards a null result.
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                // AppsFlyer receives the map as given, including non-string values.
                AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
            }
            if (application.isFirebaseEnable()) {
                Bundle bundle = null;
                // An empty map gives a null bundle, so Firebase logs the bare event name. Once
                // Firebase or Facebook is enabled, eventValue itself must not be null, and each
                // value must be non-null because toString is called on it.
                if (!eventValue.isEmpty()) {
                    bundle = new Bundle();
                    //根据实际情况传递对应参数
                    for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                        // Every value is flattened to its string form, e.g. an Integer 3 becomes
                        // "3", so numeric parameters reach Firebase as text.
                        bundle.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            }
            if (application.isFacebookEnable()) {
                // A new logger is created on each call, and it gets a bundle built the same way as
                // Firebase's.
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle bundle = null;
                if (!eventValue.isEmpty()) {
                    bundle = new Bundle();
                    //根据实际情况传递对应参数
                    for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                logger.logEvent(eventName, bundle);
            }
        }
    }

    /**
     * 提交完成成就事件到广告平台和Firebase
     *
     * @param context
     * @param vName    对应事件的名字，如：通关
     */
    public static void trackFinishAchievement(Context context, String vName) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                Map<String, Object> values = new HashMap<>();
                // The achievement name is sent as AppsFlyer's achievement id, Firebase's
                // achievement id and Facebook's content id.
                values.put(AFInAppEventParameterName.ACHIEVEMENT_ID, vName);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, values);
            }
            if (application.isFirebaseEnable()) {
                //根据实际游戏进行传参
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, vName);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
            }
            if (application.isFacebookEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, vName);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVEMENT_UNLOCKED, bundle);
            }
        }
    }

    /**
     * 提交完成新手引导事件到广告平台和Firebase
     *
     * @param context
     * @param vName   对应新手引导的名字或ID
     */
    public static void trackFinishGuide(Context context, String vName) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                Map<String, Object> values = new HashMap<>();
                values.put(AFInAppEventParameterName.TUTORIAL_ID, vName);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, values);
            }
            if (application.isFirebaseEnable()) {
                //根据实际游戏进行传参
                Bundle bundle = new Bundle();
                // Firebase gets the guide name under its index parameter, while AppsFlyer uses
                // tutorial id and Facebook uses content id.
                bundle.putString(FirebaseAnalytics.Param.INDEX, vName);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
            }
            if (application.isFacebookEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, vName);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
            }
        }
    }

    /**
     * 角色等级变动事件
     *
     * @param context
     * @param vName   等级名字
     */
    public static void trackLevelup(Context context, String vName) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                Map<String, Object> values = new HashMap<>();
                // The level name is passed as a string under each platform's level parameter.
                values.put(AFInAppEventParameterName.LEVEL, vName);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, values);
            }
            if (application.isFirebaseEnable()) {
                //根据实际游戏进行传参
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.LEVEL, vName);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
            }
            if (application.isFacebookEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, vName);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
            }
        }
    }

    /**
     * 登录事件
     *
     * @param context
     * @param vName   账号名字
     */
    public static void trackLogin(Context context, String vName) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                Map<String, Object> values = new HashMap<>();
                // AppsFlyer and Firebase both receive the account name under their level
                // parameter.
                values.put(AFInAppEventParameterName.LEVEL, vName);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, values);

            }
            if (application.isFirebaseEnable()) {
                //根据实际游戏进行传参
                Bundle bundle = new Bundle();
                //自定义角色等级为vName
                bundle.putString(FirebaseAnalytics.Param.LEVEL, vName);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
            }
            if (application.isFacebookEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, vName);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent("fb_mobile_login");
            }
        }
    }

    /**
     * 礼包购买事件
     *
     * @param context
     * @param price     价格
     * @param currency  币种,英文大写，如：AUD、USD
     * @param productId 商品ID
     */
    public static void trackPurchase(Context context, String price, String currency, String productId) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                Map<String, Object> values = new HashMap<>();
                // AppsFlyer and Firebase receive price, currency and product id as strings,
                // exactly as passed.
                values.put(AFInAppEventParameterName.REVENUE, price);
                values.put(AFInAppEventParameterName.CURRENCY, currency);
                values.put(AFInAppEventParameterName.CONTENT_ID, productId);
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, values);
            }
            if (application.isFirebaseEnable()) {
                // 在Firebase中固定名称
                //根据实际游戏进行传参
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.PRICE, price);
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
            }
            if (application.isFacebookEnable()) {
                Bundle bundle = new Bundle();
                // Facebook records one item of content type Items, along with the product id and
                // currency.
                bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Items");
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
                bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                // The price string is parsed only here, so it must be a plain decimal: "4.99"
                // becomes BigDecimal 4.99. A non-numeric price throws NumberFormatException. A
                // currency that is not an ISO 4217 code, e.g. lowercase "usd", makes
                // Currency.getInstance throw IllegalArgumentException. Either failure happens
                // after the AppsFlyer and Firebase events were already sent.
                logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(price)), Currency.getInstance(currency), bundle);
            }
        }
    }

    /**
     * 提交角色信息到后台
     *
     * @param context
     * @param roleInfo
     */
    public static void trackRole(Context context, RoleInfo roleInfo) {
        // Role info ignores the analytics flags and goes straight to SdkManager.
        SdkManager.getInstance().submitRole(context, roleInfo);
    }

    /**
     * 角色注册事件
     *
     * @param context
     */
    public static void trackSignup(Context context) {
        StarwaveApplication application = (StarwaveApplication) context.getApplicationContext();
        if (application != null) {
            if (application.isAppsFlyerEnable()) {
                // Sign-up carries no parameters: AppsFlyer gets a null map, Firebase a null bundle
                // and Facebook only the event name.
                AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
            }
            if (application.isFirebaseEnable()) {
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
            }
            if (application.isFacebookEnable()) {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
            }
        }
    }
}
