/*
 * Receives AppLovin MAX rewarded-ad callbacks and forwards each one to the Unity object "SDK" as
 * an ADAnalytics JSON message. In that message key1 is the event name and key2 is "yes", a
 * description or the error text. When a reward is delivered it also sends GiveReward, and sends
 * FirstRewaredLogEvent only while a flag in the manager's SharedPreferences is unset. Load
 * failures retry through a delayed AdManager.LoadVideoAd call with exponential backoff, and the
 * next successful load resets the backoff. Closing the ad or a failed display reloads at once. The
 * AdManager given to the constructor supplies both the preferences and the reload call.
 */
package com.unity3d.player;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 激励视频事件监听
 */
class MaxVideoAd implements MaxRewardedAdListener{

    private String TAG="ADListener";
    /**
     * Counts consecutive load failures; it is reset by onAdLoaded and sets the delay in
     * onAdLoadFailed.
     */
    private int retryAttempt;
    /**
     * Dereferenced by the reward path and by every reload, so it must not be null.
     */
    private AdManager adManager;

    public MaxVideoAd(AdManager manager){
        adManager=manager;
    }
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.i(TAG,"-----------用户应该得到奖励");
        // Sent before the first-reward check, so Unity receives GiveReward on every reward,
        // including the first.
        UnityPlayer.UnitySendMessage("SDK","GiveReward","");
        Log.i(TAG,"sharedPreferences="+adManager.sharedPreferences);
        // The empty default means the key was never written; any stored value counts as already
        // rewarded.
        String value=adManager.sharedPreferences.getString("firstRewared","");
        Log.i(TAG,"value="+value);
        if(value==null||value.equals("")){
            Log.i(TAG,"首次奖励");
            SharedPreferences.Editor editor=adManager.sharedPreferences.edit();
            editor.putString("firstRewared","ok");
            // commit() writes synchronously, so the flag is stored before the first-reward event
            // is sent. Later rewards, in this session or a later one, find "ok" and skip this
            // block.
            editor.commit();
            UnityPlayer.UnitySendMessage("SDK","FirstRewaredLogEvent","");
        }
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","GiveRewared");
            jsonObject.put("key2","观看完成给奖励");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i(TAG, "-----------广告展示");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADDisplayedSuccess");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i(TAG, "-----------广告关闭");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADHidden");
            jsonObject.put("key2","激励视频关闭");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Closing the rewarded ad triggers the next load through the manager, so a new ad starts
        // loading right away.
        adManager.LoadVideoAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.i(TAG,"------------------激励视频点击");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADClick");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.i(TAG,"------------------激励视频开始");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADStart");
            jsonObject.put("key2","激励视频开始播放");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.i(TAG,"激励视频完成-------------");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADCompleate");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(TAG, "---------------激励视频加载成功, MaxAd=" + ad);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoLoadSuccess");
            jsonObject.put("key2","yes");
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Cleared on success so that the next failure waits 2 seconds again instead of continuing
        // the old backoff.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Incremented before logging, so the printed count is this failure's number: the first
        // failure prints 1 and waits 2 s.
        retryAttempt++;
        Log.i(TAG, "激励视频加载失败，error=" + error);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoLoadFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        System.out.println("------------广告加载失败,重试次数："+retryAttempt);
        // The delay is 2^min(6, n) seconds for n failures: 2, 4, 8, 16, 32, then 64 s for every
        // failure from the sixth on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Handler() uses the calling thread's Looper, so the retry runs on the thread that
        // delivered this callback.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                adManager.LoadVideoAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(TAG, "-----------广告展示失败,error="+error);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("key1","VideoADShowFailed");
            jsonObject.put("key2",error.toString());
            UnityPlayer.UnitySendMessage("SDK","ADAnalytics",jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG,"JSON出现错误");
            e.printStackTrace();
        }
        // Besides the analytics event, Unity receives a separate RewaredShowFailed message
        // carrying the same error text.
        UnityPlayer.UnitySendMessage("SDK","RewaredShowFailed",error.toString());
        // Reloads immediately and leaves retryAttempt untouched, so display failures do not
        // lengthen the load backoff.
        adManager.LoadVideoAd();
    }
}
