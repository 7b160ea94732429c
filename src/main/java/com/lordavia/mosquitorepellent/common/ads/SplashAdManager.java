/*
 * Shows a splash ad only on Huawei or Xiaomi free builds. loadSplashAd builds the splash
 * implementation by class name there and does nothing on other builds. showSplashAd forwards to it
 * when it exists, and otherwise reports an error to the listener at once, so a caller waiting on
 * the listener can move on.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.adlib.api.SplashAdService;
import com.lordavia.mosquitorepellent.common.MyApp;

import java.lang.reflect.Constructor;

/**
 * 开屏广告管理者，只在小米或者华为免费版上才加载开屏广告服务。
 */
public class SplashAdManager implements SplashAdService {
    private static SplashAdManager instance;
    private SplashAdService splashService;
    private Context context;



    /**
     * 私有构造，是为了确保单例
     */
    private SplashAdManager() {
    }

    public void loadSplashAd(Context context, String appId) {
        try {
            this.context = context;
            boolean isMiuiOrHuaweiFree = MyApp.isHuaweiFree() || MyApp.isXiaomiFree();
            if (isMiuiOrHuaweiFree) {
                String adServiceName = "com.lordavia.ad.service.xiaomi.SplashAdService";
                Constructor constructor = Class.forName(adServiceName).getDeclaredConstructor(Context.class, String.class);
                constructor.setAccessible(true);
                // Requires a (Context, String) constructor; a failure is logged and leaves
                // splashService null.
                splashService = (SplashAdService) constructor.newInstance(context, appId);
            }
        } catch (Exception e) {
            Log.w("InterstitialAd", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    public final static synchronized SplashAdManager getInstance()
    {
        if (instance == null)
        {
            instance = new SplashAdManager();
        }
        return instance;
    }

    @Override
    public void showSplashAd(ViewGroup parent, SplashAdService.SplashAdListener adListener) {
        // Reached on builds that are not Huawei/Xiaomi free, before loadSplashAd, or after a load
        // failure; with a null listener nothing happens.
        if (splashService == null)
        {
            if (adListener != null)
            {
                adListener.onError("no splash ad service");
            }
        }
        else
        {
            splashService.showSplashAd(parent, adListener);
        }
    }
}
