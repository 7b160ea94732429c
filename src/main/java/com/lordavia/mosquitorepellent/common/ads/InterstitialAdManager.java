/*
 * Shows interstitial ads through an implementation loaded by class name, chosen by whether the
 * build is a Huawei or Xiaomi free version. The loaded object may implement the activity-aware
 * interface or the legacy one, and each method checks which it is and calls the matching variant.
 * If loading failed the field is null and every call does nothing. Showing is gated by the
 * ad-removal purchase flags in the PRE_DEFAULT preferences. showPageSwitchAd adds a stored counter
 * on top, so only every Nth page switch triggers an ad.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordavia.adlib.api.ActivityInterstitialAdService;
import com.lordavia.adlib.api.InterstitialAdService;
import com.lordavia.adlib.api.LegacyInterstitialAdService;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;

import java.lang.reflect.Constructor;

/**
 * 插屏广告管理者。
 */
public class InterstitialAdManager implements InterstitialAdService {
    private static InterstitialAdManager instance;
    /**
     * Opened once from the application context in the constructor, so it is ready before
     * loadService runs.
     */
    private SharedPreferences preferences;
    private Context context;

    /**
     * 页面切换几次展示一次广告，0 表示不展示
     */
    public static int pageSwitchInterval = 0;

    private InterstitialAdService interstitialService;

    // 私有构造
    private InterstitialAdManager() {
        preferences = MyApp.getAppContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    public void loadService(Context context, String appId) {
        try {
            this.context = context;
            boolean isMiuiOrHuaweiFree = MyApp.isHuaweiFree() || MyApp.isXiaomiFree();
            String adServiceName = isMiuiOrHuaweiFree ? "com.lordavia.ad.service.xiaomi.InterstitialAdService" : "com.lordavia.ad.service.InterstitialAdService";
            Constructor constructor = Class.forName(adServiceName).getDeclaredConstructor(Context.class, String.class);
            constructor.setAccessible(true);
            // The implementation must declare a (Context, String) constructor; any reflection
            // failure is logged and leaves interstitialService null.
            interstitialService = (InterstitialAdService) constructor.newInstance(context, appId);
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    public final static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    @Override
    public void destroy() {
        if (interstitialService != null)
            interstitialService.destroy();
    }

    public void notifyActivityShown(Activity activity){
        if(interstitialService instanceof ActivityInterstitialAdService){
            ((ActivityInterstitialAdService) interstitialService).notifyShown(activity);
        }
    }

    public void showInterstitialAd(Activity activity) {
        // A permanent removal purchase skips everything; an expiry of -1 means no time-limited
        // purchase was ever stored.
        boolean isBuyRemoveAd = preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
            if (noAdExpire != -1 && System.currentTimeMillis() < noAdExpire) {
                // 用户购买的是限时不看广告，且时间没到
                return;
            }
            if (interstitialService != null) {
                // An implementation that is not the activity-aware type is treated as the legacy
                // type, whose show takes no activity.
                if(interstitialService instanceof ActivityInterstitialAdService){
                    ((ActivityInterstitialAdService) interstitialService).show(activity);
                }else {
                    ((LegacyInterstitialAdService) interstitialService).show();
                }
            }
        }
    }

    /**
     * Same purchase checks as showInterstitialAd, but calls showIfReady, and for the
     * activity-aware type it skips the call when activity is null.
     */
    private void showInterstitialAdIfReady(Activity activity){
        boolean isBuyRemoveAd = preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (!isBuyRemoveAd) {
            long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
            if (noAdExpire != -1 && System.currentTimeMillis() < noAdExpire) {
                // 用户购买的是限时不看广告，且时间没到
                return;
            }
            if (interstitialService != null) {
                if(interstitialService instanceof ActivityInterstitialAdService){
                    if(activity !=null) {
                        ((ActivityInterstitialAdService) interstitialService).showIfReady(activity);
                    }
                }else {
                    ((LegacyInterstitialAdService) interstitialService).showIfReady();
                }
            }
        }
    }

    public void loadInterstitialAd(Activity activity, InterstitialAdService.InterstitialAdListener adListener) {
        if (interstitialService != null) {
            if(interstitialService instanceof ActivityInterstitialAdService){
                ((ActivityInterstitialAdService) interstitialService).load(activity, adListener);
            }else {
                ((LegacyInterstitialAdService) interstitialService).load(adListener);
            }
        }
    }

    public void preloadInterstitialAd(Activity activity, InterstitialAdService.InterstitialAdListener adListener) {
        if (interstitialService != null) {
            // The activity-aware preload takes only the activity, so adListener reaches the
            // implementation only on the legacy path.
            if(interstitialService instanceof ActivityInterstitialAdService){
                ((ActivityInterstitialAdService) interstitialService).preload(activity);
            }else {
                ((LegacyInterstitialAdService) interstitialService).preload(adListener);
            }
        }
    }

    /**
     * 在页面切换的时候调用，小米和华为免费版不展示。
     * @param activity
     */
    public void showPageSwitchAd(BaseActivity activity) {
        boolean isMiuiOrHuaweiFree = MyApp.isXiaomiFree() || MyApp.isHuaweiFree();
        // Xiaomi/Huawei free builds never count or show here, and a pageSwitchInterval of 0 turns
        // the feature off, leaving the stored counter untouched.
        if(!isMiuiOrHuaweiFree && pageSwitchInterval != 0) {
            // The counter starts at 1 and is kept in preferences. With pageSwitchInterval 3,
            // successive calls store 2, then 3, and the next call shows an ad and resets to 1,
            // giving one ad per three switches.
            int showCount = preferences.getInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
            SharedPreferences.Editor editor=preferences.edit();
            //几次显示一次广告
            if (showCount >= pageSwitchInterval) {
                // When the general ad service reports itself enabled, the ad is shown only if
                // already loaded; otherwise show is called directly.
                if(AppAdService.getInstance().isEnabled()) {
                    showInterstitialAdIfReady(activity);
                } else {
                    showInterstitialAd(activity);
                }
                editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
            } else {
                editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", ++showCount);
            }
            // 需要提交&完成操作
            editor.apply();
        }
    }
}
