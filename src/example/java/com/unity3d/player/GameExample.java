/*
 * Makes the game's calls in turn (start, banner, interstitial, two rewarded shows, a purchase and
 * an event) and prints after each one the messages the game received. Every answer is posted to
 * the main Looper, so hear idles it before printing.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part, as Unity's C# does through the activity, and prints what the game hears
 * back from each call. README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Index of the next unprinted message; hear moves it to the end of the list, so each call
     * prints only what is new.
     */
    private int heard;

    @Test
    public void play() {
        // The store must hold 000001 before start, or the price sent at start is empty.
        BillingClient.products.put("000001", "$0.99");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        hear("start");
        game.adManager.ShowBanner();
        hear("ShowBanner()");
        game.adManager.HideBanner();
        hear("HideBanner()");
        game.adManager.showInter();
        hear("showInter()");
        game.adManager.showRewared();
        // This show runs before the Looper idles, so no ad has reloaded yet.
        game.adManager.showRewared();
        hear("showRewared() twice, the second while the next ad loads");
        game.googleBilling.pay("000001");
        hear("pay(\"000001\")");
        game.appsFlyerManager.LogEvent("level_complete", "3");
        hear("LogEvent(\"level_complete\", \"3\")");
        System.out.println("AppsFlyer events: " + AppsFlyerLib.getInstance().events);
    }

    /** Lets the main Looper run, then prints the messages the game heard since the last call. */
    private void hear(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + call);
        for (; heard < UnityPlayer.messages.size(); heard++) {
            System.out.println("   " + UnityPlayer.messages.get(heard));
        }
    }
}
