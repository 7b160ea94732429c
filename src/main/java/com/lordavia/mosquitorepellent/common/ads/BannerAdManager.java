/*
 * Creates banner ad views through a banner service that loadService builds by class name at
 * runtime. The class depends on whether the build is a Huawei or Xiaomi free version. If loading
 * fails the field stays null and createBannerView returns null. createBannerView also returns null
 * while the purchase state in the PRE_DEFAULT preferences says ads are removed, either for good or
 * until a stored expiry time.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordavia.adlib.api.AdSpec;
import com.lordavia.adlib.api.AdView;
import com.lordavia.mosquitorepellent.common.MyApp;

import java.lang.reflect.Constructor;

/**
 * Banner 广告管理者
 */
public class BannerAdManager implements AdSpec{
    private static BannerAdManager instance;

    private AdSpec bannerAdService;

    /**
     * 私有构造
     */
    private BannerAdManager() {
    }

    /**
     * 加载 Banner 广告服务实现类
     * @param isTest
     * @param context
     */
    public void loadService(boolean isTest, Context context) {
        try {
            boolean isMiuiOrHuaweiFree = MyApp.isHuaweiFree() || MyApp.isXiaomiFree();
            String serviceName = isMiuiOrHuaweiFree ? "com.lordavia.ad.service.xiaomi.BannerAdService" : "com.lordavia.ad.service.BannerAdService";
            Class<?> clazz = Class.forName(serviceName);
            // The constructor is looked up with the Boolean wrapper type, so the implementation
            // must declare Boolean, not primitive boolean; isTest is autoboxed when passed to
            // newInstance.
            Constructor constructor = clazz.getDeclaredConstructor(Boolean.class, Context.class);
            constructor.setAccessible(true);
            bannerAdService = (AdSpec) constructor.newInstance(isTest, context);
        } catch (Exception e) {
            Log.w("FaceBookNativeAd", "load FacebookNativeAdService failed!", e);
        }
    }

    public final static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    @Override
    public AdView createBannerView(Context context, AdSize adSize, String adId) {
        AdView bannerView = null;

        SharedPreferences preferences = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        // A permanent removal purchase skips every later check and the method returns null.
        boolean isBuyRemoveAd = preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if(!isBuyRemoveAd) {
            long noAdExpire = preferences.getLong("KEY_NO_AD_EXPIRE", -1);
            // -1 is the default when no expiry was ever stored. Otherwise ads come back once the
            // clock reaches the stored millis: with expiry 1000 and now 1000, a view is already
            // created.
            if(noAdExpire == -1 || System.currentTimeMillis() >= noAdExpire) {
                // 用户没购买无广告版，或用户购买的是限时不看广告，且时间到了

                boolean isMiuiOrHuaweiFree = MyApp.isXiaomiFree() || MyApp.isHuaweiFree();
                if(!isMiuiOrHuaweiFree) {
                    // 非小米/华为免费版暂无额外处理
                }

                if (bannerAdService != null) {
                    bannerView = bannerAdService.createBannerView(context, adSize, adId);
                }
            }
        }
        return bannerView;
    }
}
