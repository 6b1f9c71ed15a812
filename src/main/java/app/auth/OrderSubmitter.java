/*
 * Creates a server order for an in-game purchase and hands it to a payment path. submitOrder shows
 * a loading indicator and posts the order details, role id, device ids and user token to the
 * order-registration endpoint; the indicator is hidden when the reply or a failure arrives. On
 * error code 0 it copies the server's order id, price and unit into the shared OrderInfo. It then
 * starts either in-app billing or the pay page, according to the channel id the server returns.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import app.billing.BillingManager;
import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.GsonUtil;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.data.model.ServerOrder;

import java.io.IOException;
import java.util.HashMap;

public class OrderSubmitter {

    final Context context;
    final StarwaveListener.IPayListener payListener;
    OrderInfo orderInfo;

    public OrderSubmitter(Context context, OrderInfo orderInfo, StarwaveListener.IPayListener payListener) {
        this.context = context;
        this.payListener = payListener;
        this.orderInfo = orderInfo;
    }

    public void submitOrder(String... params) {
        // The context must be an Activity for the loading indicator, and each callback below hides
        // the indicator again.
        SdkManager.getInstance().showLoading((Activity)context);
        HashMap<String, String> orderParams = new HashMap<>();
        orderParams.put("userId", UserCache.getInstance().getCurrentUserId());
        orderParams.put("appid", SdkManager.getInstance().getAppId());
        orderParams.put("serverId", orderInfo.getServerId());
        orderParams.put("cpOrderId", orderInfo.getCpOrderId());
        orderParams.put("goodsId", orderInfo.getGameGoodsId());
        // The request always asks for channel 18, but the branch below follows the itemid in the
        // reply, so the server can pick another channel.
        orderParams.put("itemid", String.valueOf(18));
        orderParams.put("extParams", orderInfo.getExtData());
        orderParams.put("roleId", SdkManager.getInstance().getRoleInfo().getRoleId());
        orderParams.put("package", DeviceInfo.getPackageName(context));
        orderParams.put("afuid", DeviceInfo.getAppsFlyerUid(context));
        orderParams.put("afadid", DeviceInfo.getAdvertiserId(context));
        orderParams.put("access_token", UserCache.getInstance().getCurrentUser().getToken());

        ApiEndpoints.regOrder(orderParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                SdkManager.getInstance().hideLoading();
                if (payListener != null) {
                    payListener.payError("");
                }
            }

            @Override
            public void requestSuccess(String s) {
                SdkManager.getInstance().hideLoading();
                ServerOrder orderRsp = GsonUtil.fromJson(s, ServerOrder.class);

                // An unparseable reply gives payFail here, whereas a network failure gives
                // payError.
                if (null == orderRsp) {
                    if (payListener != null) {
                        payListener.payFail("");
                    }
                } else if (orderRsp.getErrorCode() == 0) {
                    // The OrderInfo is updated in place before it is passed on, so BillingManager
                    // and PayPageLauncher get the server's order id and price; PayPageLauncher
                    // sends that price as payAmount.
                    orderInfo.setOrderId(orderRsp.getOrderId());
                    orderInfo.setGoodsPrice(orderRsp.getPrice());
                    orderInfo.setGoodsPriceUnit(orderRsp.getUnit());
                    String itemid = orderRsp.getItemid();
                    // item 18 goes through in-app billing, any other through the pay page
                    if (String.valueOf(18).equals(itemid)) {
                        BillingManager.getInstance().purchase(orderInfo);
                    } else {
                        new PayPageLauncher(context, orderInfo, payListener).launchPay(itemid);
                    }
                } else {
                    Toaster.show(orderRsp.getErrorMessage());
                    if (payListener != null) {
                        payListener.payFail(orderRsp.getErrorMessage());
                    }
                }
            }
        });
    }
}
