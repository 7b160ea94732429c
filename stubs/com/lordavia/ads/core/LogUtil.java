// Stand-in for the maker's ad core library (com.lordavia.ads.core), which no registry serves: its error log.
package com.lordavia.ads.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
