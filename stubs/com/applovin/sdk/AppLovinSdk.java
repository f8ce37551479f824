// Stand-in for AppLovin's SDK entry point, which needs AppLovin's servers: initializing answers
// on the main Looper, never inside the call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /** Only "max" is served here, so there is nothing to switch. */
    public void setMediationProvider(String mediationProvider) {
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing is fetched from AppLovin, so every initialization reports success with
                // an empty configuration.
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
