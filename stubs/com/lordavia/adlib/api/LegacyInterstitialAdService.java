// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: the interstitial flavour that works without an activity.
package com.lordavia.adlib.api;

public interface LegacyInterstitialAdService extends InterstitialAdService {
    void show();

    void showIfReady();

    void load(InterstitialAdListener adListener);

    void preload(InterstitialAdListener adListener);
}
