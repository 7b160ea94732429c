// Stand-in for the maker's ad core library (com.lordavia.ads.core), which no registry serves: page statistics, kept as a log of the pages started.
package com.lordavia.ads.core.stats;

import android.util.Log;

public class StatsAgent {
    private static StatsAgent instance;

    public static synchronized StatsAgent getInstance() {
        if (instance == null) {
            instance = new StatsAgent();
        }
        return instance;
    }

    public void onPageStart(String page) {
        Log.i("StatsAgent", "page start " + page);
    }
}
