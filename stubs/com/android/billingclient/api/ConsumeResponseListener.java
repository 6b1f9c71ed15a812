// Stand-in for Google Play Billing's ConsumeResponseListener (not served on Maven Central).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
