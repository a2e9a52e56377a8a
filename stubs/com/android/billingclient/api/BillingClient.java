// Stand-in for Google Play Billing 3.x (com.android.billingclient.api): in-memory store, pays only when a test says so.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener and without an enablePendingPurchases call, as the test's bare
         * build relies on; Play Billing 3.x's build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Test-only: when true, launchBillingFlow buys the item instead of the user cancelling.
    public static boolean payPurchases;
    public static int skuQueries;

    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int tokens;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void addProduct(String sku, String type, String price) {
        catalog.put(sku, new SkuDetails(sku, type, price));
    }

    public static void grantPurchase(String sku) {
        SkuDetails d = catalog.get(sku);
        if (d == null) throw new IllegalArgumentException("not in catalog: " + sku);
        own(d);
    }

    private static Purchase own(SkuDetails d) {
        Purchase p = new Purchase(d.getSku(), d.getType(), "token-" + d.getSku() + "-" + (++tokens));
        owned.put(p.getPurchaseToken(), p);
        return p;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, whereas the real client
     * binds to the Play Store service and can fail or lose that connection.
     */
    public void startConnection(BillingClientStateListener l) {
        post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : -2); // -2: FEATURE_NOT_SUPPORTED
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        skuQueries++;
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails d = catalog.get(sku);
            if (d != null && d.getType().equals(params.getSkuType())) found.add(d);
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Neither this method nor queryPurchases checks ready, so both work before startConnection;
     * the real client answers SERVICE_DISCONNECTED then.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (payPurchases) {
            List<Purchase> bought = List.of(own(params.getSkuDetails()));
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.values()) {
            if (p.getType().equals(skuType)) list.add(p);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        int code = owned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(() -> l.onConsumeResponse(new BillingResult(code), token));
    }
}
