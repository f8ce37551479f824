// Stand-in for AppLovin MAX's loaded ad: it knows only its ad unit id.
package com.applovin.mediation;

/**
 * Holds only its ad unit id, with no getters, unlike AppLovin's MaxAd.
 */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + "}";
    }
}
