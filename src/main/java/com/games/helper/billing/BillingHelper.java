/*
 * Bridges Google Play Billing to Unity: it fetches prices for in-app products and subscriptions,
 * launches purchase flows and consumes purchased items. Each result goes to the Unity object
 * "MyApp" as a delimited string through UnitySendMessage. Every request passes through
 * executeServiceRequest, which connects the shared BillingClient on first use and runs the request
 * once setup succeeds. Product details from requestInfoInapp or requestInfoSubscription are
 * cached, and purchaseProducts searches only those caches, so details must be requested before
 * buying. Purchases arriving through onPurchasesUpdated or queryPurchase are consumed, and only a
 * successful consume reports the product to Unity.
 */
package com.games.helper.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener {
    private static BillingHelper mInstance = null;

    /**
     * Read from UnityPlayer.currentActivity once, when the class is initialized. It is used both
     * to build the client and to launch purchase flows.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;

    private BillingClient mBillingClient;
    /**
     * True after a successful setup and false after a disconnect; executeServiceRequest connects
     * again whenever it is false.
     */
    private boolean mIsServiceConnected;
    /**
     * Caches of queried product details. The request methods answer from a cache while it is
     * nonempty, and initiatePurchaseFlow looks skus up in both.
     */
    private List<SkuDetails> mListSkuDetailInapp;
    private List<SkuDetails> mListSkuDetailSubs;

    public BillingHelper() {
        mBillingClient = null;
        mIsServiceConnected = false;
        mListSkuDetailInapp = new ArrayList<>(0);
        mListSkuDetailSubs = new ArrayList<>(0);

        mListSkuDetailInapp.clear();
        mListSkuDetailSubs.clear();
        // This object is registered as the purchase listener, so results of launchBillingFlow
        // arrive in onPurchasesUpdated; the client is built with pending purchases enabled.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
    }

    public static BillingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BillingHelper();
        }
        return mInstance;
    }

    public void destroy() {
        mListSkuDetailInapp.clear();
        mListSkuDetailSubs.clear();
        // The connection is ended and the client dropped only when the client reports ready;
        // otherwise the client is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK code, including a canceled flow, or a null list sends -3 with an empty product
        // and token, as "-3=;==;==;=0".
        if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) || purchases == null) {
            javaOnResultProducts(-3, "", "");
            return;
        }
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    private void executeServiceRequest(Runnable runnable) {
        // Without a connection, the runnable is passed to startServiceConnection, which runs it
        // only after an OK setup result.
        if (!mIsServiceConnected) {
            startServiceConnection(runnable);
        } else {
            runnable.run();
        }
    }

    private boolean isSupportSubscription() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // A null result counts as unsupported.
        if (billingResult == null) {
            return false;
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are consumed; pending purchases are skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            consumeAsync(purchase.getSku(), purchase.getPurchaseToken());
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The flag is set before the request runs, so nested calls made inside it,
                    // such as consumeAsync, run directly instead of connecting again.
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest start a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    private void querySkuDetailInapp(final String allProduct) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> listSku = getListSku(allProduct);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(listSku).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // An OK response with an empty list is treated as a failure and sends
                        // "-1;". A success replaces the whole cache before the prices are sent.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            mListSkuDetailInapp.clear();
                            mListSkuDetailInapp.addAll(skuDetailsList);
                            sendSkuDetailInappSuccess();
                        } else {
                            javaOnGetInfoInapp(-1, "");
                        }
                    }
                });
            }
        });
    }

    private void querySkuDetailSubs(final String allProduct) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // If subscriptions are unsupported, "-2;" is sent and no query is made.
                if (!isSupportSubscription()) {
                    javaOnGetInfoSubscription(-2, "");
                    return;
                }
                List<String> listSku = getListSku(allProduct);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(listSku).setType(BillingClient.SkuType.SUBS);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            mListSkuDetailSubs.clear();
                            mListSkuDetailSubs.addAll(skuDetailsList);
                            sendSkuDetailSubsSuccess();
                        } else {
                            javaOnGetInfoSubscription(-1, "");
                        }
                    }
                });
            }
        });
    }

    private void initiatePurchaseFlow(final String skuId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                boolean isCheckInapp = false;
                for (SkuDetails skuDetails : mListSkuDetailInapp) {
                    // Sku ids are compared ignoring case. The in-app cache is searched first, and
                    // the subscription cache only if nothing matched. If neither cache holds the
                    // id, no flow is launched and nothing is sent to Unity.
                    if (!skuDetails.getSku().equalsIgnoreCase(skuId)) continue;
                    isCheckInapp = true;
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    mBillingClient.launchBillingFlow(mActivity, flowParams);
                    break;
                }
                if (!isCheckInapp) {
                    for (SkuDetails skuDetails : mListSkuDetailSubs) {
                        if (!skuDetails.getSku().equalsIgnoreCase(skuId)) continue;
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        mBillingClient.launchBillingFlow(mActivity, flowParams);
                        break;
                    }
                }
            }
        });
    }

    public void queryPurchase() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<Purchase> listTotalPurchase = new ArrayList<>(0);
                // Purchases of both types are queried synchronously into one list; a type whose
                // result is not OK adds nothing.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listTotalPurchase.addAll(purchasesResult.getPurchasesList());
                }
                if (isSupportSubscription()) {
                    purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listTotalPurchase.addAll(purchasesResult.getPurchasesList());
                    }
                }
                // Each PURCHASED item of either type, subscriptions included, is consumed. A
                // purchase that was never consumed is reported to Unity once its consume succeeds.
                for (Purchase purchase : listTotalPurchase) {
                    handlePurchase(purchase);
                }
            }
        });
    }

    private void consumeAsync(final String sku, final String token) {
        // Only an OK consume is reported, as "1=;=<sku>=;=<token>=;=0" using the token from the
        // response; a failed consume sends nothing.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    javaOnResultProducts(1, sku, purchaseToken);
                }
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    private List<String> getListSku(String allSku) {
        List<String> listSku = new ArrayList<>(0);
        // Example: "gem_1--gem_2" splits into "gem_1", "" and "gem_2", and the empty piece is
        // dropped. Sku ids therefore cannot contain "-".
        String[] arrSplit = allSku.split("-");
        for (String sku : arrSplit) {
            if (sku.length() != 0) {
                listSku.add(sku);
            }
        }
        return listSku;
    }

    private void sendSkuDetailInappSuccess() {
        StringBuilder list = new StringBuilder("");
        for (SkuDetails skuDetail : mListSkuDetailInapp) {
            // Builds "sku=price" pairs joined by "-" from getOriginalPrice, for example
            // "gem_1=$0.99-gem_2=$1.99", which is then sent as "1;gem_1=$0.99-gem_2=$1.99".
            String skuPrice = String.format("%s=%s", skuDetail.getSku(), skuDetail.getOriginalPrice());
            if (list.length() > 0) {
                list.append("-");
            }
            list.append(skuPrice);
        }
        javaOnGetInfoInapp(1, list.toString());
    }

    private void sendSkuDetailSubsSuccess() {
        StringBuilder list = new StringBuilder("");
        for (SkuDetails skuDetail : mListSkuDetailSubs) {
            String skuPrice = String.format("%s=%s", skuDetail.getSku(), skuDetail.getOriginalPrice());
            if (list.length() > 0) {
                list.append("-");
            }
            list.append(skuPrice);
        }
        javaOnGetInfoSubscription(1, list.toString());
    }

    public void registObserver() {
        // Only forces creation of the singleton and its billing client; no connection is opened
        // here.
        BillingHelper.getInstance();
    }

    public void requestInfoInapp(String allProduct) {
        // While the cache is nonempty, the argument is ignored and the cached details are sent
        // again without a query.
        if (mListSkuDetailInapp.size() > 0) {
            sendSkuDetailInappSuccess();
            return;
        }
        querySkuDetailInapp(allProduct);
    }

    public void requestInfoSubscription(String allProduct) {
        if (mListSkuDetailSubs.size() > 0) {
            sendSkuDetailSubsSuccess();
            return;
        }
        querySkuDetailSubs(allProduct);
    }

    public void purchaseProducts(String productId) {
        // Succeeds only for ids already cached by requestInfoInapp or requestInfoSubscription.
        initiatePurchaseFlow(productId);
    }

    // Fields are joined with "=;=" for the Unity side
    private void javaOnResultProducts(int responseCode, String nameProduct, String token) {
        // Example: consuming "gem_1" with token "t" gives "1=;=gem_1=;=t=;=0"; the last field is
        // always 0.
        String msg = responseCode + "=;=" + nameProduct + "=;=" + token + "=;=0";
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnResultProduct", msg);
    }

    private void javaOnGetInfoInapp(int responseCode, String info) {
        StringBuilder msg = new StringBuilder("");
        // Code and info are separated by a single ";", for example "1;gem_1=$0.99" or "-1;".
        msg.append(responseCode);
        msg.append(";");
        msg.append(info);
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetInfoInapp", msg.toString());
    }

    private void javaOnGetInfoSubscription(final int responseCode, final String info) {
        // Uses the same "code;info" layout as the in-app message, with code 1, -1 or -2.
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetInfoSubscription", responseCode + ";" + info);
    }
}
