/*
 * Base for the game's tests: before each test it clears the shared static state (messages, tracked
 * events, the store with 000001 at $0.99, and the billing and ad failure switches), so nothing
 * carries over. Tests build the activity with start, let posted answers arrive with idle, and read
 * results with heard and logged.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxFullscreenAd;
import com.appsflyer.AppsFlyerLib;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does and reads what the game heard; the stand-ins keep their state across tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void clearStandIns() {
        UnityPlayer.messages.clear();
        AppsFlyerLib.getInstance().events.clear();
        BillingClient.products.clear();
        BillingClient.products.put("000001", "$0.99");
        BillingClient.nextFlowPaid = false;
        BillingClient.nextConsumeFails = false;
        MaxFullscreenAd.loadFailures = 0;
        MaxFullscreenAd.showFailure = false;
    }

    static UnityPlayerActivity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * idle(0) runs only what is due now; idle(n) also runs what was posted with a delay of up to n
     * seconds.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** How many messages to the game's "SDK" object hold this text. */
    static int heard(String text) {
        int count = 0;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith("SDK ") && message.contains(text)) {
                count++;
            }
        }
        return count;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
