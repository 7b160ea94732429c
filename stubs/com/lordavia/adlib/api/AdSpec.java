// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: what makes banner views, and their sizes in dp.
package com.lordavia.adlib.api;

import android.content.Context;

public interface AdSpec {
    AdView createBannerView(Context context, AdSize adSize, String adId);

    class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);

        private int width;
        private int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
