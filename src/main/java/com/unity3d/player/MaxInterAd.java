/*
 * Receives AppLovin MAX interstitial callbacks and reports each one to Unity. Each report goes to
 * the "SDK" object's ADAnalytics method as JSON, with key1 naming the event and key2 holding "yes"
 * or the error text. It also keeps the wrapped interstitial reloading. A successful load resets
 * the retry counter, a load failure schedules a delayed reload, and closing the ad or a failed
 * display reloads at once.
 */
package com.unity3d.player;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 插屏广告事件监听
 */
class MaxInterAd implements MaxAdListener {

    private String TAG="InterAd";
    /**
     * Counts consecutive load failures since the last successful load; it sets the backoff delay
     * in onAdLoadFailed.
     */
    private int retryAttempt;
    /**
     * Supplied by the caller; every reload in this class goes through this instance.
     */
    private MaxInterstitialAd interstitialAd;

    public MaxInterAd(MaxInterstitialAd interstitialAd){
        this.interstitialAd=interstitialAd;
    }
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(TAG,"----------插屏广告加载,ad="+ad);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADLoadSuccess");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Reset here so that the next run of failures starts the backoff again at 2 seconds.
        retryAttempt=0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(TAG,"----------插屏广告展示,ad="+ad);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADDisPlayed");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i(TAG,"----------插屏广告隐藏,ad="+ad);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADHidden");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Reloads as soon as the ad closes, so another ad is loading before the next show request.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.i(TAG,"----------插屏广告点击,ad="+ad);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADClick");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(TAG,"----------插屏广告加载失败,广告位ID="+adUnitId+"错误信息="+error);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADLoadFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        retryAttempt++;
        // Delay is 2^min(6, retryAttempt) seconds: 2 s after the first failure, 4 s after the
        // second, 8 s after the third, and 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Handler() binds to the calling thread's Looper, so the reload runs on the thread that
        // delivered this callback; that thread needs a Looper or the constructor throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(TAG,"----------插屏广告展示失败,ad="+ad+"错误信息="+error);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","InterADDisplayFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Reloads at once without touching retryAttempt, so display failures never feed the load
        // backoff.
        interstitialAd.loadAd();
    }
}
