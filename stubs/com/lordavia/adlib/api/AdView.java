// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: the banner view that a screen adds to its ad container; its life-cycle calls are logged.
package com.lordavia.adlib.api;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private static final String TAG = "AdView";
    private final String adId;

    public AdView(Context context, String adId) {
        super(context);
        this.adId = adId;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adId);
    }

    public void resume() {
        Log.i(TAG, "resume " + adId);
    }

    public void pause() {
        Log.i(TAG, "pause " + adId);
    }

    public void destroy() {
        Log.i(TAG, "destroy " + adId);
    }
}
