// Stand-in for Google Play Billing 3.x (com.android.billingclient.api): in-memory store, pays only when a test says so.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
