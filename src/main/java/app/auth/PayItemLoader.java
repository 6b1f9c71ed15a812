/*
 * Looks up the store product id configured for a payment channel: fetchPayItems posts the app id,
 * key, package name and channel to the item-config endpoint. It passes the reply's goodsid to the
 * listener's success. Only network failures reach fail; an unparseable reply, a nonzero error code
 * or an empty goods id produce no callback.
 */
package app.auth;

import android.content.Context;

import app.billing.SdkManager;
import app.util.DeviceInfo;
import app.util.GsonUtil;
import app.util.StringUtils;

import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.PayItem;

import java.io.IOException;
import java.util.HashMap;

public class PayItemLoader {

    Context context;
    final StarwaveListener.IBaseListener baseListener;

    public PayItemLoader(Context context, StarwaveListener.IBaseListener listener) {
        this.context = context;
        this.baseListener = listener;
    }

    public void fetchPayItems(String... params) {
        String itemid = "18"; //默认拉取google支付
        // params[0], when present, replaces the default channel "18", and any further params are
        // ignored.
        if(params.length > 0) {
            itemid = params[0];
        }
        HashMap<String, String> payConfigParams = new HashMap<>();
        payConfigParams.put("appid", SdkManager.getInstance().getAppId());
        payConfigParams.put("appkey", SdkManager.getInstance().getAppKey());
        payConfigParams.put("package", DeviceInfo.getPackageName(context));
        payConfigParams.put("paychannel", itemid);

        ApiEndpoints.itemConfig(payConfigParams, new StarwaveListener.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if(baseListener != null) {
                    // fail receives the exception's localized message, which can be null.
                    baseListener.fail(e.getLocalizedMessage());
                }
            }

            @Override
            public void requestSuccess(String s) {
                PayItem payItem = GsonUtil.fromJson(s, PayItem.class);
                if(payItem != null && payItem.getErrorCode() == 0) {
                    String playProductId = payItem.getGoodsid();
                    if(!StringUtils.isEmpty(playProductId)) {
                        if(baseListener != null) {
                            baseListener.success(playProductId);
                        }
                    }
                }
            }
        });
    }
}
