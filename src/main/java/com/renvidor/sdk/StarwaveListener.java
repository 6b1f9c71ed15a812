package com.renvidor.sdk;

import com.renvidor.sdk.data.model.UserInfo;

import java.io.IOException;
import java.util.Map;

/**
 * SDK使用的相关接口
 */
public class StarwaveListener {

    /**
     * Reports the result of StarwaveSdk.init.
     */
    public interface IInitListener {
        /**
         * 初始化成功
         * @param code
         */
        void initSuccess(String code);

        /**
         * 初始化失败
         * @param reason
         */
        void initFail(String reason);
    }

    public interface IExitListener {
        /**
         * 退出成功
         * @param code
         */
        void exitSuccess(String code);

        /**
         * 退出取消
         */
        void exitCancel();
    }

    /**
     * Login ends in one of three callbacks. A failure still carries a UserInfo, while an error
     * carries nothing.
     */
    public interface ILoginListener {
        /**
         * 登录成功
         * @param userInfo
         */
        void loginSuccess(UserInfo userInfo);

        /**
         * 登录失败
         * @param userInfo
         */
        void loginFail(UserInfo userInfo);

        /**
         * 登录错误
         */
        void loginError();
    }

    /**
     * On success, the product configuration is delivered as a string-to-string map.
     */
    public interface IPayitemListener {
        /**
         * 商品配置成功
         * @param plist
         */
        void configSuccess(Map<String, String> plist);

        /**
         * 商品配置失败
         * @param reason
         */
        void configFail(String reason);
    }

    /**
     * Every payment outcome carries the order ID, so the caller can match it to its request.
     */
    public interface IPayListener{
        /**
         * 支付成功
         * @param orderId
         */
        void paySuccess(String orderId);

        /**
         * 支付失败
         * @param orderId
         */
        void payFail(String orderId);

        /**
         * 支付关闭，取消支付
         * @param orderId
         */
        void payClose(String orderId);

        /**
         * 支付错误
         * @param orderId
         */
        void payError(String orderId);
    }

    public interface IBaseListener {
        /**
         * 和海外业务接口通信成功
         * @param result
         */
        void success(String result);

        /**
         * 和海外业务接口通信失败
         * @param result
         */
        void fail(String result);
    }

    public interface IHttpListener {
        void requestSuccess(String result);

        /**
         * Failure passes the IOException itself rather than a message string.
         */
        void requestFail(IOException e);
    }
}
