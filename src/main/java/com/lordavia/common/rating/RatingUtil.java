/*
 * Sends the user to the store listing of whatever package is running, then records in the shared
 * "PRE_DEFAULT" preferences that this was done.
 */
package com.lordavia.common.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the running app so the user can rate it.
 */
public class RatingUtil {

    /**
     * Opens market://details for the app's own package and records KEY_IS_COMMENTED in
     * "PRE_DEFAULT", which ExitDialog and MainActivity read.
     */
    public static void openRatingPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        // Written only after startActivity returns, so a launch that throws leaves the flag unset;
        // apply() saves it asynchronously.
        activity.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_IS_COMMENTED", true).apply();
    }
}
