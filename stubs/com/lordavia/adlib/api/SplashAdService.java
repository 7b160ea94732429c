// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: a splash ad service.
package com.lordavia.adlib.api;

import android.view.ViewGroup;

public interface SplashAdService {
    void showSplashAd(ViewGroup parent, SplashAdListener adListener);

    interface SplashAdListener {
        void onError(String message);
    }
}
