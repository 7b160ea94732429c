// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: the error log of the ad code.
package com.lordavia.adlib.api;

import android.util.Log;

public class AdLog {
    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
