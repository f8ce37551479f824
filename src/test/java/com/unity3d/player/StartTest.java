/*
 * Checks that one start creates all three objects, sends the game exactly one load success each
 * for the rewarded, banner and interstitial ads, and sends one price message with the store's
 * $0.99 for AdsRemove.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void startLoadsTheAdsAndSendsThePrice() {
        UnityPlayerActivity game = start();
        assertNotNull(game.appsFlyerManager);
        assertNotNull(game.adManager);
        assertNotNull(game.googleBilling);
        assertEquals(1, heard("ADAnalytics {\"key1\":\"VideoLoadSuccess\""));
        assertEquals(1, heard("ADAnalytics {\"key1\":\"BannerADLoadSuccess\""));
        assertEquals(1, heard("ADAnalytics {\"key1\":\"InterADLoadSuccess\""));
        assertEquals(1, heard("SetPrice {\"AdsRemove\": \"$0.99\"}"));
    }
}
