/*
 * Picks its general ad-service implementation at runtime and holds it. loadServices builds a
 * channel class by name by reflection: one name for Huawei/Xiaomi free builds and another for all
 * other builds. It also builds a Facebook implementation, and the other methods forward to
 * whichever of the two loaded. A class that is missing or fails to construct is only logged and
 * its field stays null, so init and isEnabled null-check before forwarding. Callers get the shared
 * instance, call loadServices, then init.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.app.Application;

import com.lordavia.adlib.api.AdLog;
import com.lordavia.adlib.api.AdService;
import com.lordavia.mosquitorepellent.common.MyApp;

import java.lang.reflect.Constructor;

/**
 * 广告统一管理者，各广告的外部实现类都通过该类进行统一的管理。
 */
public class AppAdService implements AdService {
    /**
     * Static, unlike adService, yet it is set and read only through the instance methods.
     */
    private static AdService facebookService;        //Facebook 广告实现类
    private static AppAdService instance;           //单例模式
    private AdService adService;                    //按渠道加载的广告实现类

    /**
     * 加载各种不同的广告模块实现类
     */
    public void loadServices() {
        try {
            boolean isMiuiOrHuaweiFree = MyApp.isHuaweiFree() || MyApp.isXiaomiFree();

            String adServiceName = isMiuiOrHuaweiFree ? "com.lordavia.ad.service.xiaomi.AdService" : "com.lordavia.ad.service.AdService";
            // getDeclaredConstructor with setAccessible also allows a non-public no-argument
            // constructor; any reflection failure lands in the catch below.
            Constructor constructor = Class.forName(adServiceName).getDeclaredConstructor();
            constructor.setAccessible(true);
            adService = (AdService) constructor.newInstance();
        } catch (Exception e) {
            AdLog.logError("AdService", "load InterstitialAdServiceImpl failed!", e);
        }

        //Facebook Service
        try {
            Class<?> facebookClass = Class.forName("com.lordavia.ad.service.facebookad.AdService");
            Constructor constructor = facebookClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            facebookService = (AdService) constructor.newInstance();
        } catch (Exception e) {
            AdLog.logError("AdService", "load InterstitialAdServiceImpl failed!", e);
        }
    }

    public final static synchronized AppAdService getInstance()
    {
        if (instance == null)
        {
            instance = new AppAdService();
        }
        return instance;
    }

    /**
     * 初始化已加载的广告实现类。
     * @param app
     * @param appId advertisement id
     * @param isTest 是否是测试阶段
     */
    @Override
    public void init(Application app, String appId, Boolean isTest) {
        if (adService != null) {
            adService.init(app,appId,isTest);
        }
        // The Facebook service gets the same appId and test flag as the channel service.
        if (facebookService != null) {
            facebookService.init(app,appId,isTest);
        }
    }

    @Override
    public boolean isEnabled() {
        // Only the channel service decides; the Facebook service is not consulted, and with
        // nothing loaded the answer is false.
        if (adService != null) {
            return adService.isEnabled();
        }

        return false;
    }


}
