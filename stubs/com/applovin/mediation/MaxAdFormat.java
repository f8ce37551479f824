// Stand-in for AppLovin MAX's ad formats: the banner, whose adaptive size in dp is the screen's
// width by 50, or by 90 where the screen is at least 728 dp wide.
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Size;

public enum MaxAdFormat {
    /**
     * Only BANNER exists here; AppLovin's formats also include interstitial and rewarded.
     */
    BANNER;

    public Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return new Size(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
