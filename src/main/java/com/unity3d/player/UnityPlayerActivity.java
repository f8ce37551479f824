/*
 * Creates the game's tracking, ad and billing objects when the activity is created and holds them
 * in public fields for the game to call; BillingInit runs only once all three exist.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动入口：创建追踪、广告和内购，游戏通过本Activity调用它们的公开方法
 */
public class UnityPlayerActivity extends Activity {
    public AppsFlyerManager appsFlyerManager;
    public AdManager adManager;
    public GoogleBilling googleBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appsFlyerManager = new AppsFlyerManager(this);
        adManager = new AdManager(this);
        googleBilling = new GoogleBilling(this);
        googleBilling.BillingInit();
    }
}
