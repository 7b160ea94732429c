/*
 * Sends native ad work to one of two implementations loaded by class name. One is a channel
 * service chosen by whether the build is a Huawei or Xiaomi free version; the other is a Facebook
 * service. loadAd and createView send AdConfigs of the two Facebook types to the Facebook service
 * and all other types to the channel service. They do nothing, or return null, when that service
 * did not load. loadServices must run first: it stores the context that createView reads
 * preferences from, then builds the static splash, list and exit configs and preloads them.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lordavia.adlib.api.NativeAdService;
import com.lordavia.adlib.api.config.AdConfig;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.pro.R;

import java.lang.reflect.Constructor;

/**
 * 原生广告管理者，按广告类型分发给对应的实现类。
 */
public class NativeAdManager implements NativeAdService {
    private static NativeAdManager instance;
    private NativeAdService primaryService;
    private NativeAdService facebookService;
    private Context context;

    /** 启动页的原生广告  */
    public static AdConfig splashAd;

    /** 每个列表的广告 */
    public static AdConfig listAd;

    /** 退出App 时候的广告 */
    public static AdConfig exitAd;

    // 私有构造
    private NativeAdManager() {
    }

    public void loadServices(boolean isTest, Context context) {
        this.context = context;
        try {
            boolean isMiuiOrHuaweiFree = MyApp.isHuaweiFree() || MyApp.isXiaomiFree();

            String serviceName = isMiuiOrHuaweiFree ? "com.lordavia.ad.service.xiaomi.NativeAdService" : "com.lordavia.ad.service.NativeAdService";
            Class<?> clazz = Class.forName(serviceName);

            // Both implementations must declare a (Boolean, Context) constructor; isTest is
            // autoboxed to match.
            Constructor constructor = clazz.getDeclaredConstructor(Boolean.class, Context.class);
            constructor.setAccessible(true);
            primaryService = (NativeAdService) constructor.newInstance(isTest, context);
        } catch (Exception e) {
            Log.w("LordaviaNativeAd", "load NativeAdService failed!", e);
        }

        try
        {
            // 当前构建渠道
            String tag = "version_google_play_pro";
            // tag is a fixed string here, so this branch always runs and the Facebook service is
            // always attempted.
            if(!tag.equals("version_xiaomi_free")) {
                String serviceName = "com.lordavia.ad.service.facebookad.NativeAdService";
                Class<?> clazz = Class.forName(serviceName);
                Constructor constructor = clazz.getDeclaredConstructor(Boolean.class, Context.class);
                constructor.setAccessible(true);
                facebookService = (NativeAdService) constructor.newInstance(isTest, context);
            }

        } catch (Exception e){
            Log.w("LordaviaNativeAd", "load FacebookNativeAdService failed!", e);
        }

        // Runs after both loads, so the preloading in initAds reaches whichever services were
        // created.
        initAds(context);
    }

    public final static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        // Routing is by type only: the two Facebook types go to facebookService and every other
        // type, the Xiaomi one included, goes to primaryService.
        if (adConfig.getType() == AdConfig.AdType.TYPE_FACEBOOK_ALL || adConfig.getType() == AdConfig.AdType.TYPE_FACEBOOK_SMALL) {
            if (null != facebookService) {
                facebookService.loadAd(adConfig);
            }
        } else {
            if (null != primaryService) {
                primaryService.loadAd(adConfig);
            }
        }
    }

    @Override
    public View createView(AdConfig adConfig, NativeAdService.NativeAdListener adListener) {
        View nativeAdView = null;

        SharedPreferences preferences = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        boolean isBuyRemoveAd = preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        // Only the permanent removal purchase suppresses native views; with it set, the result is
        // null and neither service is called.
        if (!isBuyRemoveAd) {
            // 限时免广告的到期时间在这里不参与判断
            preferences.getLong("KEY_NO_AD_EXPIRE", -1);
            if (adConfig.getType() == AdConfig.AdType.TYPE_FACEBOOK_ALL || adConfig.getType() == AdConfig.AdType.TYPE_FACEBOOK_SMALL) {
                if (facebookService != null) {
                    nativeAdView = facebookService.createView(adConfig, adListener);
                }
            } else {
                if (primaryService != null) {
                    nativeAdView = primaryService.createView(adConfig, adListener);
                }
            }
        }
        return nativeAdView;
    }

    /**
     * 初始化各位置的原生广告配置并预加载。
     */
    private void initAds(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int heightPx = displayMetrics.heightPixels - (context.getResources().getDimensionPixelSize(R.dimen.splash_ad_margin_top)
                + context.getResources().getDimensionPixelSize(R.dimen.splash_ad_margin_top)) - 2;
        int heightDp = (int) (heightPx / displayMetrics.density + 0.5);

        boolean isExtremeHeightTooSmall = heightDp < 250;
        if (isExtremeHeightTooSmall) {
            // 高度过小时暂不调整
        }

        int widthDp = displayMetrics.widthPixels;
        if (!MyApp.isXiaomiFree() && !MyApp.isHuaweiFree()) {
            heightDp = 280;
            widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density + 0.5);
        }

        // Non-Xiaomi/Huawei builds get separate Facebook configs for list, exit and splash, each
        // with its own layout and preloaded at once. List and exit share a placement id but are
        // distinct objects.
        boolean isXiaomiOrHuawei = MyApp.isXiaomiFree() || MyApp.isHuaweiFree();
        if (!isXiaomiOrHuawei) {
            listAd = new AdConfig("FACEBOOK_SMALL_PLACEMENT_ID", AdConfig.AdType.TYPE_FACEBOOK_SMALL);
            listAd.setLayout(R.layout.list_ad_small_view);
            loadAd(listAd);

            exitAd = new AdConfig("FACEBOOK_SMALL_PLACEMENT_ID", AdConfig.AdType.TYPE_FACEBOOK_SMALL);
            exitAd.setLayout(R.layout.exit_ad_small_view);
            loadAd(exitAd);

            // Uses the full Facebook type, so loadAd still routes it to facebookService like the
            // small ones.
            splashAd = new AdConfig("FACEBOOK_NATIVE_PLACEMENT_ID", AdConfig.AdType.TYPE_FACEBOOK_ALL);
            splashAd.setLayout(R.layout.native_splash_facebook_ad);
            loadAd(splashAd);
        } else {
            listAd = new AdConfig("", AdConfig.AdType.TYPE_XIAOMI_SMALL_PIC);
            listAd.setLayout(R.layout.list_ad_small_view);
            loadAd(listAd);
            // Exit reuses the very same config object as the list, so one load serves both; this
            // branch does not assign splashAd.
            exitAd = listAd;
        }

    }
}
