/*
 * Runs in-app purchases through the Google Play Billing client and routes payments either to it or
 * to server-side order and channel flows. init builds the client, connects, loads the product id
 * list from PayItemLoader and caches ProductDetails; startPay then picks a payment route from the
 * app's item ids and flags. Each billing call goes through runWhenConnected, which runs it now or
 * once a connection is set up. Purchase results arrive at purchasesListener, which hands purchased
 * items to GooglePurchaseVerifier. The activity, order and pay listener are shared state
 * overwritten by init, startPay and purchase.
 */
package app.billing;

import app.auth.GooglePurchaseVerifier;
import app.auth.OrderSubmitter;
import app.auth.PayItemLoader;
import app.auth.PayPageLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
import com.renvidor.sdk.StarwaveListener;
import com.renvidor.sdk.data.model.AppInfo;
import com.renvidor.sdk.data.model.OrderInfo;
import com.renvidor.sdk.view.OpView;

import app.util.LogUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {
    public interface ProductCallback {
        void onSuccess();
        void onFailure(String error);
    }

    private static volatile BillingManager instance;
    /**
     * The activity passed to the latest init or startPay; it is used to launch billing flows and
     * pay screens.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Maps product id to details. queryProducts fills it, and it is read when launching a purchase
     * and when building the price map; entries are only added, never removed.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    private StarwaveListener.IPayitemListener itemListener;
    private StarwaveListener.IPayListener payListener;
    /**
     * Holds one action waiting for a connection; an action queued while still connecting replaces
     * an earlier one.
     */
    private Runnable pendingAction;
    /**
     * The order being paid, set by startPay and purchase and read by the order and channel routes.
     */
    private OrderInfo order;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any billing method, since runWhenConnected does nothing while billingClient
     * is null. The context must be an Activity, or the cast throws ClassCastException.
     */
    public void init(Context context, StarwaveListener.IPayitemListener listener) {
        activity = (Activity) context;
        itemListener = listener;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesListener)
                .build();
        // Loading the product config is the first action, run once setup succeeds.
        connectBilling(new Runnable() {
            @Override
            public void run() {
                loadProductConfig();
            }
        });
    }

    /**
     * Chooses a route. With the flag on and sfMode on, items {5, 18} open the pay page, items {18}
     * go to order pay, and items {7} pay through channel 7. With sfMode off, the loop acts only on
     * an item equal to 18, so {5} does nothing.
     */
    public void startPay(Context context, OrderInfo pending, StarwaveListener.IPayListener listener) {
        activity = (Activity) context;
        order = pending;
        payListener = listener;
        AppInfo app = SdkManager.getInstance().getAppInfo();
        int[] products = app.getItemids();
        if (products == null || products.length == 0) {
            Toaster.show(R.string.sw_txt_product_id_is_empty);
            return;
        }
        // With the SDK flag off, the item list is only checked for emptiness and the order flow is
        // always used.
        if (!SdkManager.getInstance().isFlag()) {
            startOrderPay();
            return;
        }
        int appFlag = app.getFlag();
        // sfMode is on when either the app or the current user has flag 1.
        boolean sfMode = appFlag == 1 || UserCache.getInstance().getCurrentUser().getFlag() == 1;
        if (!sfMode) {
            for (int item : products) {
                if (item == 18) {
                    startOrderPay();
                }
            }
        } else if (products.length > 1) {
            openPayPage();
        } else if (products[0] == 18) {
            startOrderPay();
        } else {
            payByChannel(products[0]);
        }
    }

    public StarwaveListener.IPayListener getPayListener() {
        return payListener;
    }

    public void purchase(final OrderInfo pending) {
        order = pending;
        // Details cached by init are used directly. Otherwise the product is looked up first, and
        // a failed lookup reports payFail.
        if (productDetailsMap.containsKey(pending.getGoogleGoodsId())) {
            launchPurchase(pending);
        } else {
            queryProduct(pending.getGoogleGoodsId(), new ProductCallback() {
                @Override
                public void onSuccess() {
                    launchPurchase(pending);
                }

                @Override
                public void onFailure(String error) {
                    notifyPayResult(0, error);
                }
            });
        }
    }

    /**
     * Item 18 maps to the order flow; any other value is passed on as a channel number.
     */
    public void payWithType(int type) {
        if (type == 18) {
            startOrderPay();
        } else {
            payByChannel(type);
        }
    }

    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                // Codes 0 and 7 are the billing library's OK and
                                // ITEM_ALREADY_OWNED. Each returned purchase goes to
                                // handlePurchase, so purchases the store still holds are processed
                                // again.
                                if (billingResult.getResponseCode() == 0 || billingResult.getResponseCode() == 7) {
                                    if (purchases.size() > 0) {
                                        for (Purchase purchase : purchases) {
                                            handlePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Only a failed consume is reported, as payFail with the billing debug message; success is
     * silent.
     */
    public void consumePurchase(final Purchase purchase) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() != 0) {
                            notifyPayResult(0, billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        LogUtil.logDebug("Destroying the manager.");
        // The client is closed only when ready; otherwise it stays set and later calls still use
        // it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
            pendingAction = null;
        }
    }

    private void startOrderPay() {
        // Needs an order with a Google goods id; otherwise nothing is submitted and no listener is
        // called.
        if (order != null && !StringUtils.isEmpty(order.getGoogleGoodsId())) {
            new OrderSubmitter(activity, order, payListener).submitOrder();
        }
    }

    private void payByChannel(int channel) {
        new PayPageLauncher(activity, order, payListener).launchPay(String.valueOf(channel));
    }

    private void openPayPage() {
        activity.startActivity(new Intent(activity, OpView.class));
    }

    private void launchPurchase(final OrderInfo pending) {
        // Without cached details nothing happens; purchase fills the cache before calling here.
        final ProductDetails productDetails = productDetailsMap.get(pending.getGoogleGoodsId());
        if (productDetails != null) {
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build();
                    List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
                    productList.add(productParams);
                    // The current user id and the order id travel with the purchase as the account
                    // and profile identifiers the billing library returns on the Purchase.
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setObfuscatedAccountId(UserCache.getInstance().getCurrentUserId())
                            .setObfuscatedProfileId(pending.getOrderId())
                            .setProductDetailsParamsList(productList)
                            .build();
                    billingClient.launchBillingFlow(activity, params);
                }
            });
        }
    }

    private void queryProduct(String productId, ProductCallback callback) {
        // An empty id returns without calling the callback, so the caller gets neither success nor
        // failure.
        if (!StringUtils.isEmpty(productId)) {
            List<String> products = new ArrayList<>();
            products.add(productId);
            queryProducts(products, callback);
        }
    }

    private void queryProducts(final List<String> skus, final ProductCallback callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String sku : skus) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductType("inapp")
                            .setProductId(sku)
                            .build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // Success needs response code 0 and at least one result. Products missing
                        // from a partial result are not cached, yet onSuccess still runs.
                        if (billingResult.getResponseCode() == 0 && productDetailsList.size() > 0) {
                            for (ProductDetails item : productDetailsList) {
                                productDetailsMap.put(item.getProductId(), item);
                            }
                            callback.onSuccess();
                        } else {
                            callback.onFailure("Sku Detail don't exist");
                        }
                    }
                });
            }
        });
    }

    private void loadProductConfig() {
        PayItemLoader loader = new PayItemLoader(activity, new StarwaveListener.IBaseListener() {
            @Override
            public void fail(String message) {
                if (itemListener != null) {
                    itemListener.configFail(message);
                }
            }

            @Override
            public void success(String response) {
                // The loader's response is a comma-separated id list, e.g. "p1,p2" becomes ["p1",
                // "p2"], and all ids are queried in one request.
                List<String> skus = new ArrayList<>(Arrays.asList(response.split(",")));
                queryProducts(skus, new ProductCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logDebug("queryIAPDetailsAsync:ok");
                        if (itemListener != null) {
                            itemListener.configSuccess(getProductPrices());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.logDebug("queryIAPDetailsAsync:fail " + error);
                        if (itemListener != null) {
                            itemListener.configFail(error);
                        }
                    }
                });
            }
        });
        loader.fetchPayItems();
    }

    /**
     * Only products with one-time offer details appear, each mapped from product id to the store's
     * formatted price string.
     */
    private Map<String, String> getProductPrices() {
        Map<String, String> priceLabels = new HashMap<>();
        for (String productId : productDetailsMap.keySet()) {
            ProductDetails productDetails = productDetailsMap.get(productId);
            if (productDetails != null) {
                ProductDetails.OneTimePurchaseOfferDetails priceDetails = productDetails.getOneTimePurchaseOfferDetails();
                if (priceDetails != null) {
                    priceLabels.put(productDetails.getProductId(), priceDetails.getFormattedPrice());
                }
            }
        }
        return priceLabels;
    }

    // Connection states: 0 disconnected, 1 connecting, 2 connected, 3 closed.
    private void runWhenConnected(Runnable action) {
        // A null client, before init or after destroy, drops the action silently.
        if (billingClient != null) {
            int state = billingClient.getConnectionState();
            if (state == 2) {
                action.run();
            } else if (state == 3 || state == 0) {
                connectBilling(action);
            } else if (state == 1) {
                // While connecting, the action waits for onBillingSetupFinished in connectBilling.
                pendingAction = action;
            }
        }
    }

    private void connectBilling(Runnable action) {
        if (billingClient != null) {
            // The action is stored before startConnection so the setup callback can run it.
            pendingAction = action;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A dropped connection discards the waiting action; the next runWhenConnected
                    // call reconnects.
                    pendingAction = null;
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.logDebug("Setup finished. Response code: " + billingResult.getResponseCode());
                    // A failed setup leaves the action unrun and gives the caller no callback.
                    if (billingResult.getResponseCode() == 0 && pendingAction != null) {
                        pendingAction.run();
                    }
                }
            });
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Purchase state 1 is PURCHASED; other states, such as pending, are skipped here.
        if (purchase.getPurchaseState() == 1) {
            new GooglePurchaseVerifier(activity, purchase, getPayListener()).submitPurchase();
        }
    }

    /**
     * Status -1 closes, 0 fails and 1 succeeds; other values and a null listener do nothing.
     */
    private void notifyPayResult(int status, String message) {
        if (payListener != null) {
            if (status == -1) {
                payListener.payClose(message);
            } else if (status == 0) {
                payListener.payFail(message);
            } else if (status == 1) {
                payListener.paySuccess(message);
            }
        }
    }

    private final PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Code 0 hands each purchase to handlePurchase, but only while billingClient is set.
            if (billingResult.getResponseCode() == 0) {
                if (billingClient != null && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                // Code 1 is USER_CANCELED, reported as payClose.
                notifyPayResult(-1, "user cancelled the purchase flow");
            } else if (billingResult.getResponseCode() == 7) {
                // Code 7 is ITEM_ALREADY_OWNED; the owned purchases are fetched and processed
                // again through queryPurchases.
                queryPurchases();
            }
        }
    };
}
