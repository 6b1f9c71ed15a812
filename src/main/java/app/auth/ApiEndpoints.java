/*
 * Maps each server operation to a fixed path under a versioned API base and posts the caller's
 * form fields there through HttpUtil.postForm, passing the reply straight to the caller's
 * listener. The base URL is read from a system property on every call, so changing that property
 * redirects all later requests. serverOrderUrl is the one member that returns a URL instead of
 * posting, for a page opened outside HttpUtil.
 */
package app.auth;

import app.util.HttpUtil;

import com.renvidor.sdk.StarwaveListener;

import java.util.HashMap;

/**
 * Endpoint table. Each call posts its params map unchanged through HttpUtil.postForm to one fixed
 * path and hands the reply to the listener. Nothing is added or checked here.
 */
public class ApiEndpoints {
    /**
     * Reads the "sdk.api.url" system property each time, falling back to a built-in default, then
     * appends "/v1" and the path. For example, a base B and the path "/user/login" give B +
     * "/v1/user/login". Paths are passed with a leading slash.
     */
    private static String buildUrl(String path) {
        return System.getProperty("sdk.api.url", "https://sdk-api.example/") + "/v1" + path;
    }

    /**
     * Gives PayPageLauncher the order page address, and PayPageLauncher appends its own query
     * string to it.
     */
    public static String serverOrderUrl() {
        return buildUrl("/order/reqserverorder");
    }

    /**
     * The listener receives either the raw reply text through requestSuccess or the IOException
     * through requestFail; parsing is left to the caller.
     */
    public static void sendCode(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/sendcode"), params, listener);
    }

    public static void bindUser(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/bind"), params, listener);
    }

    public static void initUser(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/init"), params, listener);
    }

    public static void register(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/reg"), params, listener);
    }

    public static void confirmCode(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/confirmcode"), params, listener);
    }

    public static void login(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/login"), params, listener);
    }

    public static void itemConfig(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/item/config"), params, listener);
    }

    public static void confirmOrder(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/order/confirmorder"), params, listener);
    }

    public static void regOrder(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/order/regordernew"), params, listener);
    }

    public static void modifyPassword(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/mofpwd"), params, listener);
    }

    public static void quickLogin(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/quicklogin"), params, listener);
    }

    public static void uploadExtData(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/extdata"), params, listener);
    }

    public static void registerPushToken(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/registerpushtoken"), params, listener);
    }

    public static void resetPassword(HashMap<String, String> params, StarwaveListener.IHttpListener listener){
        HttpUtil.postForm(buildUrl("/user/resetpwd"), params, listener);
    }
}
