// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: an ad size as wide as the activity's screen, in dp.
package com.lordavia.lib.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lordavia.adlib.api.AdSpec;

public class AdSizeUtil {
    public static AdSpec.AdSize getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density + 0.5);
        return new AdSpec.AdSize(widthDp, AdSpec.AdSize.BANNER.getHeight());
    }
}
