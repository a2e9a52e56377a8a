// Stand-in for Google Play Billing 3.x (com.android.billingclient.api): in-memory store, pays only when a test says so.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
