/*
 * Drives the billing helper against the in-memory Play Billing stub and checks the text that
 * reaches Unity. Before each test, the stub's catalog gets two in-app products and one
 * subscription, and GameHelper registers its observer. Each test then makes a request and calls
 * idle() before reading lastMessage() or the message count, because the stub answers through the
 * main looper. The stub's payPurchases flag decides whether a launched purchase is paid or
 * cancelled.
 */
package com.games.helper.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.games.GameTestBase;
import com.games.helper.game.GameHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;

public class BillingTest extends GameTestBase
{
    @Before
    public void openStore()
    {
        BillingClient.addProduct("coins", BillingClient.SkuType.INAPP, "$0.99");
        BillingClient.addProduct("gems", BillingClient.SkuType.INAPP, "$1.99");
        BillingClient.addProduct("vip", BillingClient.SkuType.SUBS, "$4.99");
        GameHelper.registObserver();
    }

    private static void assertConsumed(String sku)
    {
        String last = lastMessage();
        // The pattern accepts result code 1, the SKU, any non-blank purchase token, then 0, with
        // the fields separated by =;=. An empty in-app owned list then proves the purchase was
        // consumed.
        assertTrue(last, last.matches("MyApp nativeOnResultProduct 1=;=" + sku + "=;=\\S+=;=0"));
        assertTrue(BillingClient.newBuilder(UnityPlayer.currentActivity).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void productInfoForInAppProducts()
    {
        GameHelper.requestInfoIAP("coins-gems");
        idle();
        assertEquals("MyApp nativeOnGetInfoInapp 1;coins=$0.99-gems=$1.99", lastMessage());
    }

    @Test
    public void productInfoForSubscriptions()
    {
        BillingHelper.getInstance().requestInfoSubscription("vip");
        idle();
        assertEquals("MyApp nativeOnGetInfoSubscription 1;vip=$4.99", lastMessage());
    }

    @Test
    public void purchaseLeftUnpaidIsReportedCancelled()
    {
        GameHelper.requestInfoIAP("coins");
        idle();
        GameHelper.purchaseProduct("coins");
        idle();
        // payPurchases stays false here, so the stub reports USER_CANCELED, which reaches Unity as
        // -3 with empty SKU and token fields.
        assertEquals("MyApp nativeOnResultProduct -3=;==;==;=0", lastMessage());
    }

    @Test
    public void paidPurchaseIsConsumedAndReported()
    {
        GameHelper.requestInfoIAP("coins");
        idle();
        BillingClient.payPurchases = true;
        GameHelper.purchaseProduct("coins");
        idle();
        assertConsumed("coins");
    }

    @Test
    public void unknownProductAnswersMinusOne()
    {
        GameHelper.requestInfoIAP("nothing");
        idle();
        assertEquals("MyApp nativeOnGetInfoInapp -1;", lastMessage());
    }

    @Test
    public void cachedListAnswersWithoutANewQuery()
    {
        GameHelper.requestInfoIAP("coins");
        idle();
        GameHelper.requestInfoIAP("gems");
        idle();
        // Only one SKU query reaches the stub. The gems request still yields a second message, and
        // that message repeats the cached coins list.
        assertEquals(1, BillingClient.skuQueries);
        assertEquals("MyApp nativeOnGetInfoInapp 1;coins=$0.99", lastMessage());
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void purchaseOfAnUnlistedSkuDoesNothing()
    {
        GameHelper.requestInfoIAP("coins");
        idle();
        BillingClient.payPurchases = true;
        GameHelper.purchaseProduct("gems");
        idle();
        // Only the info answer was sent, because buying gems, which the cached list lacks, sends
        // nothing even with payment enabled.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void queryPurchaseConsumesAnOwnedPurchase()
    {
        // grantPurchase puts gems in the owned store without any billing flow, so queryPurchase
        // has to find the purchase and consume it.
        BillingClient.grantPurchase("gems");
        BillingHelper.getInstance().queryPurchase();
        idle();
        assertConsumed("gems");
    }
}
