/*
 * Checks the purchase path from pay to the game's answers: a paid flow is given once and
 * acknowledged, a failed consume is recovered from the purchase history five seconds later, an
 * unpaid flow is cancelled, and a pay before the store connects reports a network error.
 * BillingClient's static switches choose each outcome.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoogleBillingTest extends GameTest {
    /** A paid flow is consumed, acknowledged and given once. */
    @Test
    public void paidPurchaseGivesTheProductOnce() {
        UnityPlayerActivity game = start();
        BillingClient.nextFlowPaid = true;
        game.googleBilling.pay("000001");
        idle(0);
        assertEquals(1, heard("GiveProduct"));
        assertTrue(logged("Acknowledge purchase success"));
    }

    @Test
    public void failedConsumeIsRecoveredFromTheHistoryFiveSecondsLater() {
        UnityPlayerActivity game = start();
        BillingClient.nextFlowPaid = true;
        BillingClient.nextConsumeFails = true;
        game.googleBilling.pay("000001");
        idle(4);
        assertEquals(0, heard("GiveProduct"));
        idle(1);
        assertEquals(1, heard("GiveProduct"));
    }

    @Test
    public void unpaidFlowIsCancelled() {
        start().googleBilling.pay("000001");
        idle(0);
        assertEquals(1, heard("PayCannel"));
        assertEquals(0, heard("GiveProduct"));
    }

    @Test
    public void payBeforeTheConnectionIsANetErrorAndReconnects() {
        // Built with create() only, so pay runs before the connection's answer arrives; idling
        // then yields two SetPrice messages, one more than a normal start sends.
        Robolectric.buildActivity(UnityPlayerActivity.class).create().get().googleBilling.pay("000001");
        assertEquals(1, heard("NetIsError"));
        idle(0);
        assertEquals(2, heard("SetPrice"));
    }

    @Test
    public void storeWithoutTheProductsSendsAnEmptyPrice() {
        BillingClient.products.clear();
        start();
        assertEquals(1, heard("SetPrice"));
        // With the product missing, the price is empty: the message ends in a space with nothing
        // after it.
        assertTrue(UnityPlayer.messages.contains("SDK SetPrice "));
    }
}
