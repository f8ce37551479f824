/*
 * Listens to one AppLovin MAX banner view and turns its load, click, expand, collapse and
 * display-failure events into analytics messages for Unity. Each reported event builds a JSON
 * object whose key1 names the event. Its key2 carries "yes", the error text or a short
 * description. The object is sent to the ADAnalytics method of the Unity "SDK" object. Display and
 * hide events are ignored.
 */
package com.unity3d.player;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.json.JSONException;
import org.json.JSONObject;

class MaxBannerAd implements MaxAdViewAdListener {


    private MaxAdView maxAdView;
    private String TAG="MAXBannerAd";
    public MaxBannerAd(MaxAdView maxAdView){
        this.maxAdView=maxAdView;
    }
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(TAG, "------------banner广告开始加载，ad="+ad);
        try {
            // Example message: {"key1":"BannerADLoadSuccess","key2":"yes"}. The view refreshes
            // while shown, so this can be sent repeatedly for the same view.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key1","BannerADLoadSuccess");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged, and no message reaches Unity for that event.
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(TAG, "-------banner广告加载事变,广告位ID="+adUnitId+"错误信息="+error);
        // The error's toString text becomes key2, so Unity receives the SDK's error description
        // rather than a numeric code.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key1","BannerADLoadFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Display and hide send no message, so Unity learns of a banner only through the load, click,
     * expand, collapse and failure events.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // Clicks are reported with key2 "yes", like load success, so Unity tells the two apart by
        // key1 alone.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key1","BannerADClick");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.i(TAG, "------------banner广告展开折叠，ad="+ad);
        try {
            JSONObject jsonObject = new JSONObject();
            // Expand and collapse put a fixed description in key2 instead of "yes".
            jsonObject.put("key1","BannerADExpanded");
            jsonObject.put("key2","banner广告展开");
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.i(TAG, "------------banner广告折叠，ad="+ad);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key1","BannerADCollapsed");
            jsonObject.put("key2","banner广告折叠");
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(TAG, "-------banner广告展示失败，错误信息="+error);
        try {
            // Display failure uses the same error-text format as a load failure, but under key1
            // BannerADShowFailed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key1","BannerADShowFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK", "ADAnalytics", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSON出现错误");
            e.printStackTrace();
        }
    }

}
