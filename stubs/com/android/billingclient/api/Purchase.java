// Stand-in for Google Play Billing's Purchase (not served on Maven Central): a purchased one-time
// product with its token, its original JSON purchase data and a signature over it.
package com.android.billingclient.api;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final String originalJson;
    private final String signature;

    Purchase(String orderId, String packageName, String productId, String purchaseToken,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("packageName", packageName);
        json.addProperty("productId", productId);
        json.addProperty("purchaseTime", System.currentTimeMillis());
        // In the purchase data JSON, state 0 means purchased.
        json.addProperty("purchaseState", 0);
        json.addProperty("purchaseToken", purchaseToken);
        if (obfuscatedAccountId != null) {
            json.addProperty("obfuscatedAccountId", obfuscatedAccountId);
        }
        if (obfuscatedProfileId != null) {
            json.addProperty("obfuscatedProfileId", obfuscatedProfileId);
        }
        json.addProperty("quantity", 1);
        json.addProperty("acknowledged", false);
        this.originalJson = json.toString();
        this.signature = BillingClient.sign(originalJson);
    }

    /**
     * 1 is PURCHASED; every purchase here is purchased.
     */
    public int getPurchaseState() {
        return 1;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Null when the flow was given neither obfuscated id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            return null;
        }
        return new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }
}
