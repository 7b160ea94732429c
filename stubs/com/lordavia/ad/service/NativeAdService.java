// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: native ads; loading is logged and a view is the layout that the AdConfig names.
package com.lordavia.ad.service;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.adlib.api.config.AdConfig;

public class NativeAdService implements com.lordavia.adlib.api.NativeAdService {
    private final Context context;

    public NativeAdService(Boolean isTest, Context context) {
        this.context = context;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        Log.i("NativeAdService", getClass().getName() + " loadAd " + adConfig.getPlacementId());
    }

    @Override
    public View createView(AdConfig adConfig, NativeAdListener adListener) {
        View view = LayoutInflater.from(context).inflate(adConfig.getLayout(), null);
        if (adConfig.getAdSize() != null) {
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (adConfig.getAdSize().getWidth() * density),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
