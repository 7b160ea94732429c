// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: a native ad service, which loads ads and makes their views.
package com.lordavia.adlib.api;

import android.view.View;

import com.lordavia.adlib.api.config.AdConfig;

public interface NativeAdService {
    void loadAd(AdConfig adConfig);

    View createView(AdConfig adConfig, NativeAdListener adListener);

    interface NativeAdListener {
    }
}
