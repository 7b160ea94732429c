// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: analytics; it keeps its settings and logs each event, and sends nothing.
package com.lordavia.lib.core.service;

import android.content.Context;
import android.util.Log;

public class AnalyticsService {
    private static final String TAG = "AnalyticsService";
    private static AnalyticsService instance;
    private String channel;
    private String appName;

    public static synchronized AnalyticsService getInstance() {
        if (instance == null) {
            instance = new AnalyticsService();
        }
        return instance;
    }

    public void init(Context context, String appKey, String channel, String appName) {
        this.channel = channel;
        this.appName = appName;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, appName + " " + channel + ": " + category + " " + action + " " + label);
    }
}
