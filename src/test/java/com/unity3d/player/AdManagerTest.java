/*
 * Checks the ad manager through what the game hears and what is logged: old or new user by the
 * first-launch day in the "data" preferences, banner placement and refresh, interstitial and
 * rewarded shows with their reloads, and load retries that back off. MaxFullscreenAd's static
 * switches decide which loads and shows fail.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxFullscreenAd;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdManagerTest extends GameTest {
    private static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * Now moved back by whole days, in epoch milliseconds; daysAgo(1) at 10:00 gives 10:00 the day
     * before.
     */
    private static long daysAgo(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, -days);
        return time.getTimeInMillis();
    }

    /** A first time on an earlier day makes an old user, with the old-user ad unit ids. */
    @Test
    public void returningUserGetsTheOldUserAds() {
        // firstTime is held as a string of epoch milliseconds; one day back puts the first launch
        // on an earlier calendar day before start reads it.
        data().edit().putString("firstTime", String.valueOf(daysAgo(1))).commit();
        start();
        assertNotEquals(0, heard("RemainLogEvent"));
        assertEquals("ok", data().getString("EventTrigger", ""));
        assertTrue(logged("adUnitId=YOUR_OLD_USER_REWARDED_AD_UNIT_ID"));
        assertTrue(logged("adUnitId=YOUR_OLD_USER_BANNER_AD_UNIT_ID"));
        assertTrue(logged("adUnitId=YOUR_OLD_USER_INTERSTITIAL_AD_UNIT_ID"));
    }

    @Test
    public void firstLaunchStoresTheTimeAndKeepsTheNewUserAds() {
        start();
        assertFalse(data().getString("firstTime", "").isEmpty());
        assertEquals(0, heard("RemainLogEvent"));
        assertTrue(logged("adUnitId=YOUR_REWARDED_AD_UNIT_ID"));
        assertFalse(logged("YOUR_OLD_USER"));
    }

    @Test
    public void onlyAnEarlierDayMakesAnOldUser() {
        // Today at 00:00 (seconds untouched) is still today and must not count as an earlier day;
        // five days back must.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        assertFalse(AdManager.descriptiveData(today.getTimeInMillis()));
        assertTrue(AdManager.descriptiveData(daysAgo(5)));
        // A first launch in an earlier year, such as late December seen in January.
        today.add(Calendar.YEAR, -1);
        assertTrue(AdManager.descriptiveData(today.getTimeInMillis()));
    }

    @Test
    public void bannerAtTheBottomRefreshesOnlyWhileShown() {
        UnityPlayerActivity game = start();
        ViewGroup content = game.findViewById(android.R.id.content);
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        game.adManager.ShowBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());
        game.adManager.HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.isAutoRefreshing());
        game.adManager.ShowBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());
    }

    /** The second call finds no ready ad and only logs. */
    @Test
    public void interstitialShowsWhenReadyThenReloads() {
        UnityPlayerActivity game = start();
        game.adManager.showInter();
        game.adManager.showInter();
        // The first show's display, hide and reload arrive here; the second show found nothing
        // ready, so one display is heard, and the start load plus the reload make 2 successes.
        idle(0);
        assertEquals(1, heard("InterADDisPlayed"));
        assertEquals(1, heard("InterADHidden"));
        assertEquals(2, heard("InterADLoadSuccess"));
    }

    @Test
    public void interstitialShowFailureReloadsAtOnce() {
        UnityPlayerActivity game = start();
        MaxFullscreenAd.showFailure = true;
        game.adManager.showInter();
        idle(0);
        assertEquals(1, heard("InterADDisplayFailed"));
        assertEquals(0, heard("InterADDisPlayed"));
        // The load at start plus a reload straight after the failed show, with no delay, since
        // idle(0) delivers it.
        assertEquals(2, heard("InterADLoadSuccess"));
    }

    @Test
    public void rewardedAdRewardsThenReloads() {
        start().adManager.showRewared();
        idle(0);
        assertEquals(1, heard("GiveReward"));
        assertEquals(1, heard("FirstRewaredLogEvent"));
        assertEquals(1, heard("VideoADHidden"));
        assertEquals(2, heard("VideoLoadSuccess"));
    }

    @Test
    public void firstRewardEventOnlyOnceEvenAfterANewStart() {
        // The last show comes from a second activity, yet the first-reward event stays at one, so
        // its once-only mark outlasts the activity.
        AdManager ads = start().adManager;
        ads.showRewared();
        idle(0);
        ads.showRewared();
        idle(0);
        start().adManager.showRewared();
        idle(0);
        assertEquals(3, heard("GiveReward"));
        assertEquals(1, heard("FirstRewaredLogEvent"));
    }

    @Test
    public void rewardedAdNotReadyOrFailingToShowTellsTheGameAndReloads() {
        AdManager ads = start().adManager;
        ads.showRewared();
        // Runs before the first show's answers or reload arrive, so it finds no ready ad.
        ads.showRewared();
        idle(0);
        assertEquals(1, heard("NotRewaredAd"));
        int loads = heard("VideoLoadSuccess");
        MaxFullscreenAd.showFailure = true;
        ads.showRewared();
        idle(0);
        assertEquals(1, heard("RewaredShowFailed"));
        assertEquals(1, heard("GiveReward"));
        assertEquals(loads + 1, heard("VideoLoadSuccess"));
    }

    @Test
    public void interstitialLoadRetriesBackOff() {
        // start() runs when the method reference is made, before checkBackOff sets the failures,
        // so the start loads succeed.
        checkBackOff(start().adManager::showInter, "InterADLoad");
    }

    @Test
    public void rewardedLoadRetriesBackOff() {
        checkBackOff(start().adManager::showRewared, "VideoLoad");
    }

    /** Retries wait 2, 4, 8 s and never more than 64 s; a load that succeeds starts the count over. */
    private static void checkBackOff(Runnable show, String load) {
        // The reload after the first show is failure 1; retries bring failures 2 to 7, and the
        // retry after that succeeds.
        MaxFullscreenAd.loadFailures = 7;
        show.run();
        idle(0);
        assertEquals(1, heard(load + "Failed"));
        // Waits double from 2 s and stop at 64 s: the retry after failure 7 also waits 64 s, not
        // 128, and loads.
        for (int seconds : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            assertNextLoadAfter(seconds, load);
        }
        assertEquals(7, heard(load + "Failed"));
        // One more failure after that success waits 2 s again, so a success starts the doubling
        // over.
        MaxFullscreenAd.loadFailures = 1;
        show.run();
        idle(0);
        assertNextLoadAfter(2, load);
    }

    private static void assertNextLoadAfter(int seconds, String load) {
        // heard(load) counts failures and successes alike, since both messages contain the load
        // prefix.
        int answers = heard(load);
        // Nothing may arrive one second early, for example at 63 s of a 64 s wait, and exactly one
        // answer must arrive at the full wait.
        idle(seconds - 1);
        assertEquals(answers, heard(load));
        idle(1);
        assertEquals(answers + 1, heard(load));
    }
}
