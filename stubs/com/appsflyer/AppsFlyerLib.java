// Stand-in for AppsFlyer's SDK, which needs AppsFlyer's servers: init keeps the dev key and the
// conversion listener, startTracking records the install and tells the listener, on the main
// Looper, that it is organic (no campaign), and trackEvent logs and keeps each event.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private int launches;
    /** The events tracked, in order, as "name {values}". */
    public final List<String> events = new ArrayList<String>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        launches++;
        Log.i("AppsFlyer", "install tracked with dev key " + devKey + ", launch " + launches);
        final Map<String, Object> conversionData = new HashMap<String, Object>();
        conversionData.put("af_status", "Organic");
        // Launches are counted only within this process, so a restarted app reports a first launch
        // again, unlike AppsFlyer, which remembers installs on the device.
        conversionData.put("is_first_launch", launches == 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                conversionListener.onConversionDataSuccess(conversionData);
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
        // Events are only logged and kept here, never sent to AppsFlyer's servers.
        events.add(eventName + " " + eventValues);
    }
}
