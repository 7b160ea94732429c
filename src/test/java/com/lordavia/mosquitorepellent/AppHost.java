/*
 * A JUnit rule: a test calls startMain first, which pauses the choreographer, creates and binds
 * the service, registers the raw sounds and launches the launcher activity. The static settle and
 * runFor then move the paused main looper in frame-sized steps, and after stops the service and
 * clears the ad singletons once the test ends.
 */
package com.lordavia.mosquitorepellent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lordavia.mosquitorepellent.common.ads.AppAdService;
import com.lordavia.mosquitorepellent.common.ads.BannerAdManager;
import com.lordavia.mosquitorepellent.common.ads.InterstitialAdManager;
import com.lordavia.mosquitorepellent.common.ads.NativeAdManager;
import com.lordavia.mosquitorepellent.common.ads.SplashAdManager;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part of a start, which a device does by itself and Robolectric only when told: the
 * real MusicService bound, the raw sounds playable, MainActivity launched through the launcher
 * intent of the manifest. MyApp is created by Robolectric from the manifest.
 * <p>
 * Frames come at their vsync times as the clock moves, as on a device (Robolectric's default runs
 * them back to back while idling, and the endless pulses and ripples would never let it finish), so
 * {@link #settle()} lets a few frames pass. After each test playback stops and the process ends: Robolectric keeps the
 * app's singletons between tests, a device starts each process without them.
 */
public class AppHost extends ExternalResource {
    /**
     * Set by startMain and read by after; it stays null when a test never starts the app, and then
     * after skips stopping playback.
     */
    private MusicService musicService;

    public ActivityController<? extends Activity> startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Paused before the activity is built, so from its first frame on choreographer callbacks
        // run only as the looper clock is moved.
        ShadowChoreographer.setPaused(true);
        musicService = Robolectric.setupService(MusicService.class);
        // Any bindService for MusicService then receives this instance's binder, so the activity
        // and after() use the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                musicService.onBind(null));
        for (int sound : new int[]{R.raw.bat, R.raw.papapa}) {
            // Registers each raw sound's android.resource URI with a 400 ms duration and no
            // preparation delay, so the shadow MediaPlayer knows the source.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible on the launch intent;
        // settle then lets the first frames run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        settle();
        return controller;
    }

    /** Runs what is due within the next 100 ms, frames included. */
    public static void settle() {
        runFor(Duration.ofMillis(100));
    }

    /** Lets the time pass a frame at a time, each frame driving the views' animations one step. */
    public static void runFor(Duration time) {
        // Steps of 16 ms, about one 60 Hz frame; 100 ms gives steps at 0, 16, ..., 96, seven in
        // all, so 112 ms actually pass.
        for (long passed = 0; passed < time.toMillis(); passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Override
    protected void after() {
        // A tone left playing keeps its writer thread spinning.
        if (musicService != null) {
            musicService.stopPlayback();
        }
        for (Class<?> singleton : new Class<?>[]{AppAdService.class, BannerAdManager.class,
                InterstitialAdManager.class, NativeAdManager.class, SplashAdManager.class}) {
            try {
                // Each listed class must keep its singleton in a static field named instance;
                // clearing it drops the object this test used, and a missing field fails the test
                // through the AssertionError.
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
