// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: an interstitial ad service; its two flavours extend it.
package com.lordavia.adlib.api;

public interface InterstitialAdService {
    void destroy();

    interface InterstitialAdListener {
    }
}
