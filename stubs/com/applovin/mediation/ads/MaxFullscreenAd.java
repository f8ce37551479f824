// Stand-in, not a class of AppLovin MAX's own: what its interstitial and rewarded ads share here,
// since the real ones need AppLovin's servers. A load fills, and a shown ad is displayed, then
// hidden, and is no longer ready; each answer comes on the main Looper, never inside the call.
// Failures come only from a test's own call, through loadFailures and showFailure.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd {
    /** How many of the next loads fail; set only by a test. */
    public static int loadFailures;
    /** Whether the next show fails; set only by a test. */
    public static boolean showFailure;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadFailures > 0) {
                    loadFailures--;
                    listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                } else {
                    ready = true;
                    listener.onAdLoaded(new MaxAd(adUnitId));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final MaxAd ad = new MaxAd(adUnitId);
        final boolean failed = !ready || showFailure;
        ready = false;
        showFailure = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onAdDisplayFailed(ad, new MaxError("display failed"));
                } else {
                    // Displayed and hidden in one posted step here, with only played in between;
                    // AppLovin's ad stays on screen until the user closes it, and no click is ever
                    // reported here.
                    listener.onAdDisplayed(ad);
                    played(ad);
                    listener.onAdHidden(ad);
                }
            }
        });
    }

    /** What the ad does between being displayed and hidden. */
    void played(MaxAd ad) {
    }
}
