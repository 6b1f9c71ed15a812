/*
 * Opens a payment page for an order the server has already registered. launchPay builds a query
 * string from the order, role, device ids and user token. For channel 17 it opens the server order
 * page in an external browser. For any other channel it starts the WebView activity with the query
 * string in the "data" extra. Both are started from SdkManager's stored activity, not the one
 * passed in.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.billing.SdkManager;
import app.billing.UserCache;
import app.util.DeviceInfo;
import app.util.HttpUtil;
import app.util.StringUtils;

import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.view.WebView;

import java.util.HashMap;

public class PayPageLauncher {

    final Activity activity;
    final StarwaveListener.IPayListener payListener;
    OrderInfo orderInfo;

    public PayPageLauncher(Context activity, OrderInfo orderInfo, StarwaveListener.IPayListener payListener) {
        // The argument is cast to Activity, so a non-Activity Context throws ClassCastException.
        // The cast field is used only for device lookups.
        this.activity = (Activity) activity;
        this.orderInfo = orderInfo;
        this.payListener = payListener;
    }

    public void launchPay(String... params) {
        // With no params the channel defaults to "0", which takes the WebView branch.
        String itemId = "0";
        if (params != null && params.length > 0) {
            itemId = params[0];
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("appid", SdkManager.getInstance().getAppId());
        urlParams.put("userId", UserCache.getInstance().getCurrentUserId());
        urlParams.put("serverId", orderInfo.getServerId());
        urlParams.put("gameOrderNo", orderInfo.getCpOrderId());
        urlParams.put("productId", orderInfo.getGameGoodsId());
        // When called from OrderSubmitter, this is the price the server returned for the order.
        urlParams.put("payAmount", String.valueOf(orderInfo.getGoodsPrice()));
        urlParams.put("extparams", orderInfo.getExtData());
        urlParams.put("itemid", itemId);
        urlParams.put("package", DeviceInfo.getPackageName(activity));
        urlParams.put("afuid", DeviceInfo.getAppsFlyerUid(activity));
        urlParams.put("afadid", DeviceInfo.getAdvertiserId(activity));
        urlParams.put("roleId", SdkManager.getInstance().getRoleInfo().getRoleId());
        urlParams.put("access_token", UserCache.getInstance().getCurrentUser().getToken());
        String queryString = HttpUtil.toQueryString(urlParams);
        Intent intent;
        // item 17 opens the order page in an external browser, others in the SDK web view
        if("17".equals(itemId)) {
            String url = ApiEndpoints.serverOrderUrl();
            if(!StringUtils.isEmpty(queryString)) {
                url += "?" + queryString;
            }
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        }else {
            intent = new Intent();
            intent.putExtra("data", queryString);
            // NEW_TASK lets the activity start outside an existing task, and SINGLE_TOP reuses a
            // WebView already on top instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(SdkManager.getInstance().activity, WebView.class);
        }
        SdkManager.getInstance().activity.startActivity(intent);
    }
}
