// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: interstitials, in the flavour that works on an activity; showing, loading and preloading are logged.
package com.lordavia.ad.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lordavia.adlib.api.ActivityInterstitialAdService;

public class InterstitialAdService implements ActivityInterstitialAdService {
    private static final String TAG = "InterstitialAdService";
    private final String appId;

    public InterstitialAdService(Context context, String appId) {
        this.appId = appId;
    }

    private void log(String what, Activity activity) {
        Log.i(TAG, what + " " + appId + (activity == null ? "" : " on " + activity.getClass().getSimpleName()));
    }

    @Override
    public void notifyShown(Activity activity) {
        log("shown", activity);
    }

    @Override
    public void show(Activity activity) {
        log("show", activity);
    }

    @Override
    public void showIfReady(Activity activity) {
        log("showIfReady", activity);
    }

    @Override
    public void load(Activity activity, InterstitialAdListener adListener) {
        log("load", activity);
    }

    @Override
    public void preload(Activity activity) {
        log("preload", activity);
    }

    @Override
    public void destroy() {
        log("destroy", null);
    }
}
