/*
 * Thin wrappers over LocalBroadcastManager that send and receive in-process broadcasts through the
 * application context. The action strings are built by prefixing the package name. Callers either
 * use the generic send and register pair or the two helpers that fix the action.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class AppBroadcasts {
    /**
     * Read while this class initializes, so the class must not be touched before MyApp.onCreate
     * sets the context, or getAppContext() is still null.
     */
    public static final String packageName = MyApp.getAppContext().getPackageName();
    public static final String actionCommented = packageName + ".COMMENTED";
    public static final String actionDeleteVideo = packageName + ".DELETE_VIDEO";
    public static final String actionRemoveAd = packageName + ".ACTION_REMOVE_AD";

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Sends an intent carrying only the commented action, so receivers must register for that
     * exact action.
     */
    public static void sendCommentedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(actionCommented);
        sendLocalBroadcast(intent);
    }

    public static void registerRemoveAdReceiver(BroadcastReceiver receiver) {
        registerReceiver(receiver, new IntentFilter(actionRemoveAd));
    }
}
