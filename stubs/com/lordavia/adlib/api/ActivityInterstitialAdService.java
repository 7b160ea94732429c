// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: the interstitial flavour that works on an activity.
package com.lordavia.adlib.api;

import android.app.Activity;

public interface ActivityInterstitialAdService extends InterstitialAdService {
    void notifyShown(Activity activity);

    void show(Activity activity);

    void showIfReady(Activity activity);

    void load(Activity activity, InterstitialAdListener adListener);

    void preload(Activity activity);
}
