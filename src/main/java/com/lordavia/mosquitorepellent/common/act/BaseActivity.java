/*
 * Every screen that extends this class shows the page-switch interstitial each time it is created,
 * reaches the shared "PRE_DEFAULT" preferences through one accessor, and may override the empty
 * setupAdAction hook.
 */
package com.lordavia.mosquitorepellent.common.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lordavia.mosquitorepellent.common.ads.InterstitialAdManager;

/**
 * Base of the app's screens: the default preferences, the ad hook and the page-switch ad.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面切换的时候调用
        InterstitialAdManager.getInstance().showPageSwitchAd(this);
    }

    /**
     * The "PRE_DEFAULT" preferences that the ad managers and ExitDialog read.
     */
    public SharedPreferences getDefaultPreferences() {
        // Every call opens the same private file by name, so values written by RatingUtil or by
        // any other screen are seen here.
        return getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
    }

    /**
     * 设置广告操作，由需要的页面覆盖
     */
    public void setupAdAction() {
    }
}
