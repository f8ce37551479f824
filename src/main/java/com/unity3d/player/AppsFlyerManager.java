/*
 * Starts AppsFlyer install tracking when constructed and forwards in-app events to it. The
 * conversion listener only logs the attribution results it receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用追踪配置
 */
public class AppsFlyerManager {
    private static String TAG = "AppsFlyer";
    private Activity activity;
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";//AppsFlyer开发密钥

    /**
     * Every callback only writes to the log, so attribution data never reaches the game.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            Log.i(TAG, "AppsFlyer onConversionDataSuccess map=" + map);
        }

        @Override
        public void onConversionDataFail(String error) {
            Log.i(TAG, "AppsFlyer onConversionDataFail error=" + error);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            Log.i(TAG, "AppsFlyer onAppOpenAttribution map=" + map);
        }

        @Override
        public void onAttributionFailure(String error) {
            Log.i(TAG, "AppsFlyer onAttributionFailure error=" + error);
        }
    };

    public AppsFlyerManager(Activity activity){
        this.activity=activity;
        InitAF();
    }

    /**
     * init runs before startTracking so the dev key and listener are registered when tracking
     * begins. Both calls use the shared AppsFlyerLib singleton.
     */
    public void  InitAF(){
        // 输入AppsFlyer开发密钥.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity.getApplicationContext());
        // 跟踪应用程序安装
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
    }

    public void LogEvent(String text, String content){
        // The event name is also the only value key. For example, LogEvent("level", "3") sends
        // event "level" with {"level": "3"}.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(text, content);
        AppsFlyerLib.getInstance().trackEvent(activity, text, eventValue);
    }
}
