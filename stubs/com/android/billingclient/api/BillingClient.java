// Stand-in for Google Play Billing's BillingClient (not served on Maven Central): a store that
// answers unpaid. Setup always succeeds; the store knows no products and no purchases, and a
// launched purchase flow ends as cancelled by the user (response 1). Only a test's own calls
// (addTestProduct, payNextFlow) add a product or make the next flow buy. Every listener is called
// at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    // The store is shared by every client, as Play is, and lives until resetForTest.
    private static final Map<String, String> storeProducts = new LinkedHashMap<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean payNextFlow;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    private int connectionState;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = 2;
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public void endConnection() {
        connectionState = 3;
    }

    /**
     * Answers 0 with the details of the requested ids the store knows; unknown ids are left out,
     * so a query for unknown ids only gets an empty list.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String price = storeProducts.get(product.getProductId());
            if (price != null) {
                found.add(new ProductDetails(product.getProductId(), price));
            }
        }
        detailsListener.onProductDetailsResponse(new BillingResult(0, ""), found);
    }

    /**
     * The flow's outcome goes to the client's PurchasesUpdatedListener before this returns: 7 when
     * an unconsumed purchase of the product is still owned, 0 with a new purchase after payNextFlow,
     * else 1 (user cancelled) with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        for (Purchase owned : ownedPurchases) {
            if (owned.getProducts().contains(productId)) {
                BillingResult alreadyOwned = new BillingResult(7, "Item is already owned.");
                listener.onPurchasesUpdated(alreadyOwned, null);
                return alreadyOwned;
            }
        }
        if (payNextFlow) {
            payNextFlow = false;
            orderCount++;
            String orderId = String.format(Locale.US, "GPA.3300-0000-0000-%05d", orderCount);
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(orderId, context.getPackageName(), productId, token,
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(0, ""), purchases);
        } else {
            listener.onPurchasesUpdated(new BillingResult(1, "User canceled."), null);
        }
        return new BillingResult(0, "");
    }

    /**
     * Lists every owned purchase not yet consumed; all of them are one-time ("inapp") products.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<>(ownedPurchases));
    }

    /**
     * Consumes the owned purchase with the token (0), or answers 8 (item not owned).
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        for (Purchase owned : ownedPurchases) {
            if (owned.getPurchaseToken().equals(token)) {
                ownedPurchases.remove(owned);
                consumeListener.onConsumeResponse(new BillingResult(0, ""), token);
                return;
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(8, "Item is not owned by the user."), token);
    }

    static String sign(String originalJson) {
        // Not a real RSA signature: only an opaque Base64 string derived from the purchase data.
        return Base64.getEncoder().encodeToString(("signed:" + originalJson).getBytes(StandardCharsets.UTF_8));
    }

    // Test hooks: only tests call these.

    /** Makes the store know a one-time product with its formatted price, e.g. "$0.99". */
    public static void addTestProduct(String productId, String formattedPrice) {
        storeProducts.put(productId, formattedPrice);
    }

    /** Makes the next launched purchase flow buy instead of ending cancelled. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    /** The purchases owned and not yet consumed. */
    public static List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    /** Forgets every product and purchase and the pending payNextFlow. */
    public static void resetForTest() {
        storeProducts.clear();
        ownedPurchases.clear();
        payNextFlow = false;
        orderCount = 0;
    }
}
