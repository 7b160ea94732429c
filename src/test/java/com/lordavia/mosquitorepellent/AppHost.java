package com.lordavia.mosquitorepellent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lordavia.mosquitorepellent.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a start, which a device does by itself and Robolectric only when told: the
 * real MusicService bound, the raw sounds playable, MainActivity launched through the launcher
 * intent of the manifest. MyApp is created by Robolectric from the manifest.
 */
public class AppHost {

    public static ActivityController<? extends Activity> startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        for (int sound : new int[]{R.raw.bat, R.raw.papapa}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
