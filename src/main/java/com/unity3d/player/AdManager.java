/*
 * Shows AppLovin MAX banner, interstitial and rewarded ads for a Unity game and sends some
 * outcomes to the Unity "SDK" object. The constructor reads the stored first-launch time to decide
 * whether the user is returning. If so, it swaps in the returning-user ad unit IDs. It then starts
 * SDK initialization, and the init callback loads all three ad types. The show and hide calls use
 * fields that those loads assign, so they work only after initialization has succeeded.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdManager {
    private static String TAG = "ADManager";
    private MaxAdView adView;
    private MaxBannerAd maxBannerAd;
    private MaxInterAd maxInterAd;
    private MaxVideoAd maxVideoAd;
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;
    private Activity app;
    private AdManager adManager;
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;
    private boolean isOld = false;
    private int retryAttempt;
    private String rewardeId = "YOUR_REWARDED_AD_UNIT_ID";//激励广告位ID
    private String interstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";//插屏广告位ID
    private String bannerId = "YOUR_BANNER_AD_UNIT_ID";//横幅广告位ID
    private String rewardeIdOld = "YOUR_OLD_USER_REWARDED_AD_UNIT_ID";//老用户激励广告位ID
    private String interstitialIdOld = "YOUR_OLD_USER_INTERSTITIAL_AD_UNIT_ID";//老用户插屏广告位ID
    private String bannerIdOld = "YOUR_OLD_USER_BANNER_AD_UNIT_ID";//老用户横幅广告位ID
    public AdManager(Activity activity){
        this.app=activity;
        this.adManager=this;
        maxVideoAd = new MaxVideoAd(adManager);//每次重新加载沿用同一个监听，保留重试次数
        // getReMain must run before the EventTrigger read below, because getReMain is what assigns
        // sharedPreferences. On the very first launch it stores the current time and returns
        // false.
        isOld=getReMain();//判断是否为老用户
        if (isOld){
            Log.i(TAG, "------------------切换到老用户了");
            // The EventTrigger flag makes RemainLogEvent reach Unity only once: after "ok" is
            // written, later launches of a returning user skip the message.
            String eventTrigger = sharedPreferences.getString("EventTrigger", "");
            if (eventTrigger==null||eventTrigger.equals("")){
                UnityPlayer.UnitySendMessage("SDK", "RemainLogEvent", "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("EventTrigger","ok");
                editor.commit();
            }
            // The IDs are swapped before MaxInit, so every load started from the init callback
            // already uses the returning-user units.
            bannerId=bannerIdOld;
            rewardeId=rewardeIdOld;
            interstitialId=interstitialIdOld;
        }
        MaxInit();
    }

    /**
     * 判断用户是否保留
     * @param firstTime 首次启动的时间戳（毫秒）
     */
    public static boolean descriptiveData(long firstTime) {
        // A stored time counts as returning when its calendar day is yesterday, two or more days
        // earlier, or in an earlier year. In those cases dayType stays 0 and the method returns
        // true. Today, tomorrow and a later year set dayType to 1, 2 or 4 and return false.
        // Example: first launch on day 100 of the year and now day 101 gives daysAgo 1, which
        // returns true.
        Calendar now = Calendar.getInstance();//设置日历时间为当天
        Calendar data = Calendar.getInstance();//用来显示日期天数对比

        data.setTimeInMillis(firstTime);//设置毫秒值
        String message = "";
        String timeFormat = "HH:mm:ss";
        int dayType=0;
        if (now.get(Calendar.YEAR) == data.get(Calendar.YEAR)) {
            int daysAgo = now.get(Calendar.DAY_OF_YEAR) - data.get(Calendar.DAY_OF_YEAR);
            switch (daysAgo) {
                case -1:
                    message = "明天";
                    dayType = 2;
                    break;
                case 0:
                    message = "今天";
                    dayType = 1;
                    break;
                case 1:
                    message = "昨天";
                    break;
                default:
                    message = "第二天之后";
                    timeFormat = "yyyy-MM-dd HH:mm:ss";
                    break;
            }
        } else {
            message = null;
            timeFormat = "yyyy-MM-dd HH:mm:ss";
            // An earlier year leaves dayType 0, so a first launch on the last day of one year
            // already counts as returning on the next day.
            dayType=now.get(Calendar.YEAR) > data.get(Calendar.YEAR) ? 0 : 4;//往年首次启动的也是保留用户
        }
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());
        String dateTime = format.format(data.getTime());
        if (dayType==0){
            Log.i(TAG, "第二天"+message);
            return true;
        }else {
            Log.i(TAG, "今天");
            return false;
        }
    }

    /**
     * 隐藏横幅广告
     */
    public void HideBanner() {
        // adView is assigned only in LoadBannerAd, so this method and ShowBanner need a loaded
        // banner. Stopping auto-refresh keeps the hidden view from fetching new ads.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    /**
     * 加载横幅广告
     */
    public void LoadBannerAd(){

        // 横幅容器的高度为自动大小
        int height = MaxAdFormat.BANNER.getAdaptiveSize(app).getHeight();

        // 根据当前手机分辨率定制横幅
        int heightPx = AppLovinSdkUtils.dpToPx(app, height);

        // 设置横幅广告的适当高度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // 设置横幅广告出现在屏幕底部
        params.gravity = Gravity.BOTTOM;
        // The view takes the full width and the adaptive height converted from dp to pixels, e.g.
        // 50 dp on a density-3 screen becomes 150 px. It sits at the bottom of the activity's
        // content root. Each call builds a new view and listener and adds it to that root.
        adView = new MaxAdView(bannerId, app);
        maxBannerAd = new MaxBannerAd(adView);
        adView.setListener(maxBannerAd);
        adView.setLayoutParams(params);

        // 启用自适应横幅
        adView.setExtraParameter("adaptive_banner", "true");
        ViewGroup rootView = app.findViewById(android.R.id.content);
        rootView.addView(adView);
        // 加载横幅广告
        adView.loadAd();
    }
    /**
     * 加载插屏广告
     */
    public void LoadInterAd(){
        // Each call replaces the interstitial and listener that showInter uses.
        interstitialAd = new MaxInterstitialAd(interstitialId, app);
        maxInterAd = new MaxInterAd(interstitialAd);
        interstitialAd.setListener(maxInterAd);
        // 加载第一条插屏广告
        interstitialAd.loadAd();
    }
    /**
     * 加载激励视频
     */
    public void LoadVideoAd(){
        // The same maxVideoAd listener is reattached on every load, including the reload from
        // showRewared, so its state carries across loads.
        rewardedAd = MaxRewardedAd.getInstance( rewardeId, app);
        rewardedAd.setListener(maxVideoAd);
        // 加载第一条激励广告
        rewardedAd.loadAd();
    }
    /**
     * max初始化
     */
    public void MaxInit(){
        // The mediation provider is set before initializeSdk so that the MAX ad classes are usable
        // once the callback fires.
        AppLovinSdk.getInstance(app).setMediationProvider("max");
        AppLovinSdk.initializeSdk(app, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // 在AppLovin SDK完成初始化后，在此处开始加载广告
                Log.i(TAG, "-----------初始化成功");
                LoadVideoAd();//初始化成功后加载激励视频
                LoadBannerAd();//初始化成功后加载横幅广告
                LoadInterAd();//初始化成功后加载插屏广告
            }
        });
    }

    /**
     * 显示 横幅广告
     */
    public void ShowBanner() {
        adView.setVisibility(View.VISIBLE);
        adView.startAutoRefresh();
    }

    /**
     * 获取是否是老用户
     */
    public boolean getReMain() {
        // 获取当前时间的时间戳（以毫秒为单位）
        long millis = new Date().getTime();
        sharedPreferences=app.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        Log.i(TAG, "sharedPreferences="+sharedPreferences);
        //通过key获取缓存的首次启动时间，不存在时返回空字符串
        String firstTime = sharedPreferences.getString("firstTime", "");
        // A missing key means first launch. The current time in milliseconds is stored as a
        // decimal string with a synchronous commit, and the user counts as new. Later launches
        // parse that string back and pass it to descriptiveData.
        if (firstTime==null||firstTime.equals("")){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("firstTime",String.valueOf(millis));
            editor.commit();
            return false;
        }else {
            return descriptiveData(Long.valueOf(firstTime));//判断用户是否为保留用户
        }
    }
    /***
     * 手动展示插屏广告
     * */
    public void showInter() {
        Log.i(TAG, "----------------播放插屏广告");
        // When no ad is ready, nothing is loaded or reported; the call only logs.
        if (interstitialAd.isReady()) {
            Log.i(TAG, "----------------插屏广告没有准备好");
            interstitialAd.showAd();
        } else {
            Log.i(TAG, "----------------插屏广告没有准备好");

        }
    }
    /***
     * 展示激励广告
     * */
    public void showRewared() {
        Log.i(TAG, "----------------播放激励广告");
        // If no ad is ready, Unity gets NotRewaredAd and a new load starts at once, so a later
        // call may succeed.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }else {
            UnityPlayer.UnitySendMessage("SDK", "NotRewaredAd", "");//未获取到可播放广告
            LoadVideoAd();
        }
    }
}
