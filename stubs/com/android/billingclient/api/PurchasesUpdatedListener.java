// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served on Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * purchases is null unless the response code is 0.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
