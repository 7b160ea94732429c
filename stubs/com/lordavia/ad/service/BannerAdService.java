// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: banners; each is a plain view of the asked size that says it is an ad.
package com.lordavia.ad.service;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lordavia.adlib.api.AdSpec;
import com.lordavia.adlib.api.AdView;

public class BannerAdService implements AdSpec {
    private final boolean isTest;

    public BannerAdService(Boolean isTest, Context context) {
        this.isTest = isTest;
    }

    @Override
    public AdView createBannerView(Context context, AdSize adSize, String adId) {
        AdView banner = new AdView(context, adId);
        float density = context.getResources().getDisplayMetrics().density;
        banner.setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density),
                (int) (adSize.getHeight() * density)));
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xE0));
        banner.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        banner.setText(isTest ? "Test ad" : "Ad");
        return banner;
    }
}
