/*
 * Process-wide application setup: onCreate stores the application context and a main-thread
 * Handler, then starts the ad managers, analytics and the coupon catalog in that sequence. Other
 * classes reach the context and a shared four-thread pool through static getters, so the context
 * exists only after onCreate has run. The edition checks compare the fixed edition string that is
 * also given to analytics. A per-instance flag records whether ads are enabled.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.lordavia.lib.core.LibConfig;
import com.lordavia.lib.core.coupon.AppCoupon;
import com.lordavia.lib.core.coupon.AppGroupCoupon;
import com.lordavia.lib.core.coupon.CouponItem;
import com.lordavia.lib.core.coupon.FreeCoupon;
import com.lordavia.lib.core.coupon.NoAdCoupon;
import com.lordavia.lib.core.coupon.ThankYouCoupon;
import com.lordavia.lib.core.service.AnalyticsService;
import com.lordavia.lib.core.service.CouponService;
import com.lordavia.mosquitorepellent.common.ads.AppAdService;
import com.lordavia.mosquitorepellent.common.ads.BannerAdManager;
import com.lordavia.mosquitorepellent.common.ads.InterstitialAdManager;
import com.lordavia.mosquitorepellent.common.ads.NativeAdManager;
import com.lordavia.mosquitorepellent.common.ads.SplashAdManager;
import com.lordavia.mosquitorepellent.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApp extends MultiDexApplication {

    public static int limitValue = 10;

    public static int modeNone = 0;
    public static int modeDefault = 1;
    /**
     * Set once in onCreate and null before it; AppBroadcasts reads it while its own constants
     * initialize.
     */
    private static Context appContext;
    /**
     * Built with the no-argument constructor inside onCreate, so it is bound to the main thread's
     * looper.
     */
    private static Handler mainHandler;

    /**
     * Created when the class loads, before onCreate; at most four tasks run at once and later ones
     * wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Kept in memory only, so each new process starts with ads enabled regardless of earlier
     * disableAds calls.
     */
    private boolean adEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LibConfig.setDebug(false);
        mainHandler = new Handler();
        // Assigned before the ad and coupon setup below; initCoupons passes getAppContext() to
        // CouponService and would otherwise pass null.
        appContext = this;

        //初始化广告
        AppAdService.getInstance().loadServices();
        AppAdService.getInstance().init(this, "", false);
        SplashAdManager.getInstance().loadSplashAd(this, "");
        // The interstitial service receives its unit id before the first load request on the next
        // line.
        InterstitialAdManager.getInstance().loadService(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        InterstitialAdManager.getInstance().loadInterstitialAd(null, null);
        NativeAdManager.getInstance().loadServices(false, this);
        BannerAdManager.getInstance().loadService(false, this);
        // The third argument is the same edition string that the edition checks below compare
        // against.
        AnalyticsService.getInstance().init(this, "", "version_google_play_pro", getAppName());
        initCoupons();
    }

    /**
     * Builds six top-level entries in this order: an app group holding ten app entries (each with
     * a package name), a free coupon, one-day and one-week no-ad coupons, a thank-you coupon and a
     * one-month no-ad coupon. CouponService receives the list once.
     */
    private void initCoupons() {
        List<CouponItem> allCoupons = new ArrayList<>();
        AppGroupCoupon appGroupCoupon = new AppGroupCoupon(0, R.string.label_thank_you_in, 0);
        allCoupons.add(appGroupCoupon);
        // One variable is reused for every app entry, so each entry must be fully configured and
        // added to the group before the next new AppCoupon replaces it.
        AppCoupon couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_music_pad, 0);
        couponItem.setNameRes(R.string.app_name_music_pad);
        couponItem.setDescRes(R.string.app_desc_music_pad);
        couponItem.setAppIcon(R.drawable.app_electro_drum_pad);
        couponItem.setPackageName("com.lordavia.electrodrumpad");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_ringtone_cutter, 0);
        couponItem.setNameRes(R.string.app_name_ringtone_cutter);
        couponItem.setDescRes(R.string.app_desc_ringtone_cutter);
        couponItem.setAppIcon(R.drawable.app_ringtone_cutter);
        couponItem.setPackageName("com.lordavia.ringtonemaker");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_screen_catcher, 0);
        couponItem.setNameRes(R.string.app_name_screen_catcher);
        couponItem.setDescRes(R.string.app_desc_screen_catcher);
        couponItem.setAppIcon(R.drawable.app_screen_catcher);
        couponItem.setPackageName("com.lordavia.screencatcher");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_reverse_video_maker, 0);
        couponItem.setNameRes(R.string.app_name_reverse_video_maker);
        couponItem.setDescRes(R.string.app_desc_reverse_video_maker);
        couponItem.setAppIcon(R.drawable.app_reverse_video_maker);
        couponItem.setPackageName("com.lordavia.reversevideomaker");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_quick_toucher, 0);
        couponItem.setNameRes(R.string.app_name_quick_toucher);
        couponItem.setDescRes(R.string.app_desc_quick_toucher);
        couponItem.setAppIcon(R.drawable.app_quick_toucher);
        couponItem.setPackageName("lordavia.com.quicktoucher");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_face_warp, 0);
        couponItem.setNameRes(R.string.app_name_face_warp);
        couponItem.setDescRes(R.string.app_desc_face_warp);
        couponItem.setAppIcon(R.drawable.app_face_warp);
        couponItem.setPackageName("com.lordavia.facewarp");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_maps_ruler, 0);
        couponItem.setNameRes(R.string.app_name_maps_ruler);
        couponItem.setDescRes(R.string.app_desc_maps_ruler);
        couponItem.setAppIcon(R.drawable.app_maps_ruler);
        couponItem.setPackageName("com.lordavia.MapRuler");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_air_quality_world, 0);
        couponItem.setNameRes(R.string.app_name_air_quality_world);
        couponItem.setDescRes(R.string.app_desc_air_quality_world);
        couponItem.setAppIcon(R.drawable.app_air_quality_world);
        couponItem.setPackageName("com.lordavia.airquality");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_video_to_mp3, 0);
        couponItem.setNameRes(R.string.app_name_video_to_mp3);
        couponItem.setDescRes(R.string.app_desc_video_to_mp3);
        couponItem.setAppIcon(R.drawable.app_video_to_mp3);
        couponItem.setPackageName("com.lordavia.videotomp3converter");
        appGroupCoupon.addApp(couponItem);
        couponItem = new AppCoupon(R.drawable.ic_action_achievement, R.string.app_name_dj_mixer_player, 0);
        couponItem.setNameRes(R.string.app_name_dj_mixer_player);
        couponItem.setDescRes(R.string.app_desc_dj_mixer_player);
        couponItem.setAppIcon(R.drawable.app_dj_mixer_player);
        couponItem.setPackageName("com.lordavia.djmixerplayer");
        appGroupCoupon.addApp(couponItem);
        FreeCoupon freeCoupon = new FreeCoupon(R.drawable.ic_action_achievement, R.string.label_free_coupon, 300);
        allCoupons.add(freeCoupon);
        NoAdCoupon noAdCoupon = new NoAdCoupon(R.drawable.ic_action_achievement, R.string.label_no_ad_one_day, 20);
        // Durations are in milliseconds: 24*60*60*1000 = 86,400,000 for one day.
        noAdCoupon.setDuration(24 * 60 * 60 * 1000);
        allCoupons.add(noAdCoupon);
        noAdCoupon = new NoAdCoupon(R.drawable.ic_action_achievement, R.string.label_no_ad_one_week, 300);
        // 7*24*60*60*1000 = 604,800,000 ms, still below Integer.MAX_VALUE of 2,147,483,647, so the
        // int product is exact.
        noAdCoupon.setDuration(7 * 24 * 60 * 60 * 1000);
        allCoupons.add(noAdCoupon);
        allCoupons.add(new ThankYouCoupon(0, R.string.label_thank_you_in, 5));
        noAdCoupon = new NoAdCoupon(R.drawable.ic_action_achievement, R.string.label_no_ad_one_month, 1000);
        noAdCoupon.setDuration(964130816L);
        allCoupons.add(noAdCoupon);
        // PRE_DEFAULT is the same preferences file ExitDialog opens to read KEY_IS_COMMENTED.
        CouponService.getInstance().init(MyApp.getAppContext(), "PRE_DEFAULT", "KEY_COUPON_CODE", "http://coupon-server.example/coupon/draw?userId=", allCoupons);
    }

    /**
     * Instance method because getString needs the application's resources; it is called from
     * onCreate.
     */
    private String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * 是否是Google Play专业版
     */
    public static boolean isGooglePlayPro() {
        // Each edition check compares the fixed edition literal with one name, so the answer is
        // settled at build time: this one and isGooglePlayProEdition return true, and the other
        // two return false.
        return "version_google_play_pro".equals("version_google_play_pro");
    }

    /**
     * 是否是小米免费版
     */
    public static boolean isXiaomiFree() {
        return "version_google_play_pro".equals("version_xiaomi_free");
    }

    /**
     * 是否是华为免费版
     */
    public static boolean isHuaweiFree() {
        return "version_google_play_pro".equals("version_huawei_free");
    }

    /**
     * 是否是Google Play专业版
     */
    public static boolean isGooglePlayProEdition() {
        return "version_google_play_pro".equals("version_google_play_pro");
    }


    public void enableAds() {
        adEnabled = true;
    }

    /**
     * True after startup; afterwards it reflects the latest enableAds or disableAds call on this
     * instance.
     */
    public boolean isAdEnabled() {

        return adEnabled;
    }

    public void disableAds() {
        adEnabled = false;
    }

    /**
     * Returns null if called before onCreate, for example from static initializers that run
     * earlier.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Shared pool: tasks submitted here run off the main thread and compete for the same four
     * workers.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }
}
