/*
 * Reports a completed Play Billing purchase to the server and consumes it once the server accepts
 * it. submitPurchase sends the product id, signature and the purchase's original JSON, with the
 * user's id and token, to the confirm-order endpoint. A reply with error code 0 calls
 * BillingManager.consumePurchase and then paySuccess. A network failure or an unparseable reply
 * gives payError, and a server error code gives payFail with the server message.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import app.billing.BillingManager;
import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.GsonUtil;

import com.android.billingclient.api.Purchase;
import com.hjq.toast.Toaster;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.ServerOrder;

import java.io.IOException;
import java.util.HashMap;

public class GooglePurchaseVerifier {

    final Activity activity;
    final StarwaveListener.IPayListener payListener;
    Purchase purchase;

    public GooglePurchaseVerifier(Context context, Purchase purchase, StarwaveListener.IPayListener payListener) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // at construction.
        this.activity = (Activity) context;
        this.purchase = purchase;
        this.payListener = payListener;
    }

    public void submitPurchase(String... params) {
        HashMap<String, String> args = new HashMap<>();
        args.put("userId", UserCache.getInstance().getCurrentUserId());
        args.put("appid", SdkManager.getInstance().getAppId());
        if(purchase.getAccountIdentifiers() != null) {
            // The order id is read from the account identifiers set on the purchase. When they are
            // absent, the "orderId" field is left out entirely.
            args.put("orderId", purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        args.put("payStatus", "0");
        // Only the first product of the purchase is reported.
        args.put("goodsId", purchase.getProducts().get(0));
        args.put("transactionNumber", purchase.getSignature());
        args.put("purchaseData", purchase.getOriginalJson());
        args.put("package", DeviceInfo.getPackageName(activity));
        args.put("access_token", UserCache.getInstance().getCurrentUser().getToken());
        ApiEndpoints.confirmOrder(args, new StarwaveListener.IHttpListener() {

            @Override
            public void requestFail(IOException e) {
                if (payListener != null) {
                    payListener.payError("");
                }
            }

            @Override
            public void requestSuccess(String s) {
                ServerOrder orderInfo = GsonUtil.fromJson(s, ServerOrder.class);
                if (null == orderInfo) {
                    if (payListener != null) {
                        payListener.payError("");
                    }
                } else if (orderInfo.getErrorCode() == 0) {
                    // Consumption happens only after the server confirms. On every other path the
                    // purchase stays unconsumed.
                    BillingManager.getInstance().consumePurchase(purchase);
                    if (payListener != null) {
                        payListener.paySuccess("");
                    }
                } else {
                    if (payListener != null) {
                        Toaster.show(orderInfo.getErrorMessage());
                        payListener.payFail(orderInfo.getErrorMessage());
                    }
                }
            }
        });
    }
}
