// Stand-in for Google Play Billing's BillingResult (not served on Maven Central): a response code
// (0 OK, 1 user cancelled, 7 item already owned, 8 item not owned) and its debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
