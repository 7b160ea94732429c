// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: one native ad placement, its type, layout and size.
package com.lordavia.adlib.api.config;

import com.lordavia.adlib.api.AdSpec;

public class AdConfig {
    public enum AdType {
        TYPE_FACEBOOK_ALL, TYPE_FACEBOOK_SMALL, TYPE_XIAOMI_SMALL_PIC
    }

    private final String placementId;
    private final AdType type;
    private int layout;
    private AdSpec.AdSize adSize;

    public AdConfig(String placementId, AdType type) {
        this.placementId = placementId;
        this.type = type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdType getType() {
        return type;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }

    public void setAdSize(AdSpec.AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSpec.AdSize getAdSize() {
        return adSize;
    }
}
