/*
 * Exercises MainActivity's modes, sounds, countdowns and fireflies against the real MusicService
 * that AppHost binds. Tones are checked through every ShadowAudioTrack write: the listener records
 * each write's bytes and the writing thread with its channel count, and nextWrite clears both and
 * waits for fresh writes. Other state is read from the resource ids behind drawables, MediaPlayer
 * shadows, toasts and, by reflection, private fields and methods. The listener is registered
 * before the activity starts and removed, together with any countdown timer, after each test.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.AppHost;
import com.lordavia.mosquitorepellent.MusicService;
import com.lordavia.mosquitorepellent.WaveView;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppHost host = new AppHost();

    private ActivityController<? extends Activity> controller;
    private MainActivity main;
    /**
     * Synchronized because the audio writer thread adds while the test thread clears and reads.
     */
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
    private final Set<String> writers = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Runs on whichever thread writes the track, so its name identifies the tone writer.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        writers.add(Thread.currentThread().getName() + " to " + format.getChannelCount() + " channel(s)");
        written.add(data);
    };

    @Before
    public void startMain() throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        controller = host.startMain();
        main = (MainActivity) controller.get();
    }

    @After
    public void stopTimer() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        // The timer exists only once a countdown was armed; cancelling it stops its real-time
        // thread.
        if (main.timer != null) {
            main.timer.cancel();
        }
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        AppHost.settle();
    }

    /** The bytes of a write that began after this call, waiting at most 5 s; one mono writer. */
    private byte[] nextWrite() throws InterruptedException {
        written.clear();
        writers.clear();
        // Waits for two writes in at most 500 rounds of 10 ms, and the second is returned because
        // the first may have begun before the clear.
        for (int i = 0; i < 500 && written.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertTrue("no tone is written", written.size() >= 2);
        // A single writer name proves no earlier tone thread is still writing beside the current
        // one.
        assertEquals(1, writers.size());
        assertTrue(writers.toString(), writers.iterator().next().endsWith(" to 1 channel(s)"));
        return written.get(1);
    }

    /** One second of the tone: frequency whole cycles. */
    private static void assertSine(int frequency, byte[] data) {
        // data[i] & 0xFF reads each byte unsigned; 127 * (1 - sin) spans 0 to 254, e.g. 127 at
        // sample 0, and the 1.1 tolerance absorbs the dropped fraction.
        assertEquals(44100, data.length);
        for (int i = 0; i < data.length; i++) {
            // The byte drops the fraction, and 2π is taken as 6.283.
            assertEquals(127 * (1 - Math.sin(2 * Math.PI * frequency * i / 44100)), data[i] & 0xFF, 1.1);
        }
    }

    private int drawableOf(int id) {
        // The resource id the background drawable was loaded from tells which icon is set.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private boolean ripplesRunning() throws Exception {
        // WaveView's private running flag tells whether the ripples animate.
        Field running = WaveView.class.getDeclaredField("running");
        running.setAccessible(true);
        return running.getBoolean(main.findViewById(R.id.wave_view));
    }

    private String timeShown() throws InterruptedException {
        // A 300 ms real sleep lets the countdown tick, then settle runs any label update waiting
        // on the main looper; an invisible label reads as hidden.
        Thread.sleep(300);
        AppHost.settle();
        TextView timeView = main.findViewById(R.id.timeView);
        return timeView.getVisibility() == View.VISIBLE ? timeView.getText().toString() : "hidden";
    }

    @Test
    public void eachModePlaysItsToneWithItsCheckedIconBackgroundRipplesAndFireflies() throws Exception {
        // Each row: mode control, expected tone in Hz, its checked icon, the background it sets.
        int[][] modes = {
                {R.id.normal, 8000, R.drawable.normal_checked, R.drawable.night},
                {R.id.moon, 10000, R.drawable.moon_checked, R.drawable.ic_home},
                {R.id.sleep, 16000, R.drawable.sleep_checked, R.drawable.ic_sleep},
                {R.id.outside, 14000, R.drawable.outside_checked, R.drawable.ic_outside}};
        for (int[] mode : modes) {
            // Each tap switches from the previous mode, so the single-writer check in nextWrite
            // also covers the switch.
            tap(mode[0]);
            assertTrue(main.musicService.isPlaying());
            assertSine(mode[1], nextWrite());
            assertEquals(mode[2], drawableOf(mode[0]));
            assertEquals(mode[3], drawableOf(R.id.back_pic));
            assertTrue(ripplesRunning());
        }
        // After the last mode the first one is back to its plain icon, and the bat control was
        // never checked.
        assertEquals(R.drawable.normal, drawableOf(R.id.normal));
        assertEquals(R.drawable.bat, drawableOf(R.id.bat_sound));
        // With frames paused only the looper clock moves the fireflies, so 3 s of idling gives
        // fwz1 a fixed position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-400f, main.findViewById(R.id.fwz1).getTranslationY(), 0.1f);
    }

    @Test
    public void aToneStartedRightAfterTheLastStopsHasItsOwnSingleWriter() throws Exception {
        // Two starts back to back: the writer of 8000 Hz must give way to a single writer of 10000
        // Hz.
        main.musicService.startPlayback("start", 8000);
        main.musicService.startPlayback("start", 10000);
        // Gives the first writer time to quit before nextWrite clears the recorded writers.
        Thread.sleep(50);
        assertSine(10000, nextWrite());
    }

    @Test
    public void tappingThePlayingModeStopsPlaybackAndRipples() throws Exception {
        tap(R.id.sleep);
        // Tapping the mode that is playing stops it instead of restarting it.
        tap(R.id.sleep);
        assertFalse(main.musicService.isPlaying());
        assertFalse(ripplesRunning());
        assertEquals(R.drawable.sleep, drawableOf(R.id.sleep));
        // 50 ms lets a write already in progress finish; after the clear, 100 ms must pass with no
        // write at all.
        Thread.sleep(50);
        written.clear();
        Thread.sleep(100);
        assertTrue(written.isEmpty());
    }

    @Test
    public void batLoopsTheRawSoundUntilTappedAgain() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the app creates, so the bat player is the first created after
        // the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        tap(R.id.bat_sound);
        MediaPlayer bat = players.get(0);
        assertEquals(R.raw.bat, shadowOf(bat).getSourceResId());
        assertTrue(bat.isLooping());
        assertTrue(bat.isPlaying());
        assertEquals(R.drawable.bat_checked, drawableOf(R.id.bat_sound));
        assertEquals(R.drawable.ic_bat, drawableOf(R.id.back_pic));

        tap(R.id.bat_sound);
        // END means the player was released, not only paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bat).getState());
        assertFalse(main.musicService.isPlaying());
    }

    @Test
    public void waveIconStopsWhatPlaysElseRestartsTheLastMode() throws Exception {
        tap(R.id.moon);
        // With a tone playing, the wave icon stops it; a second tap restarts the last mode, moon
        // at 10000 Hz.
        tap(R.id.iv_wave);
        assertFalse(main.musicService.isPlaying());
        assertEquals(R.drawable.moon, drawableOf(R.id.moon));

        tap(R.id.iv_wave);
        assertTrue(main.musicService.isPlaying());
        assertSine(10000, nextWrite());
        assertEquals(R.drawable.moon_checked, drawableOf(R.id.moon));
    }

    @Test
    public void fiveMinutesCountDownWhilePlayingAndTheEndStopsPlaybackWithOver() throws Exception {
        tap(R.id.normal);
        tap(R.id.bt_hz1);
        // Five minutes is 300 s and one tick has passed when the label is read, so 299 s shows as
        // 00:04:59.
        assertEquals("00:04:59", timeShown());

        // The countdown runs on java.util.Timer, in real time: the end is run here with 1 s.
        main.timer.cancel();
        main.timer = new Timer();
        // scheduleStop is given a length of 1; the 1300 ms sleep lets the Timer reach the end, and
        // settle runs the stop and toast it posted.
        Method scheduleStop = MainActivity.class.getDeclaredMethod("scheduleStop", int.class);
        scheduleStop.setAccessible(true);
        scheduleStop.invoke(main, 1);
        Thread.sleep(1300);
        AppHost.settle();
        assertFalse(main.musicService.isPlaying());
        assertEquals(main.getString(R.string.over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirtyAndSixtyMinutesArmTheirLengths() throws Exception {
        tap(R.id.outside);
        tap(R.id.bt_hz2);
        // 30 minutes shows 1799 s as 00:29:59; choosing 60 minutes next re-arms the countdown to
        // 00:59:59.
        assertEquals("00:29:59", timeShown());
        tap(R.id.bt_hz3);
        assertEquals("00:59:59", timeShown());
    }

    @Test
    public void noLimitToastsAndCancelsTheRunningCountdown() throws Exception {
        tap(R.id.normal);
        tap(R.id.bt_hz1);
        timeShown();
        // The no-limit choice cancels the countdown; the label must then be hidden and its text
        // frozen through 1.3 s of real time.
        tap(R.id.bt_hz4);
        assertEquals(main.getString(R.string.play_time), ShadowToast.getTextOfLatestToast());
        TextView timeView = main.findViewById(R.id.timeView);
        CharSequence shown = timeView.getText().toString();
        Thread.sleep(1300);
        AppHost.settle();
        assertEquals(View.INVISIBLE, timeView.getVisibility());
        assertEquals(shown, timeView.getText().toString());
    }

    @Test
    public void aTimeChosenWhileNothingPlaysIsArmedWhenAModeStartsAlsoOnARecreatedScreen() throws Exception {
        // Nothing plays yet, so the five-minute choice is only remembered and the label stays
        // hidden.
        tap(R.id.bt_hz1);
        assertEquals("hidden", timeShown());
        // The restored choice reaches the time listener before the service connects.
        Bundle state = new Bundle();
        // Saves the state and destroys the screen; the rebuilt MainActivity replaces main, and
        // starting moon must arm the restored choice.
        controller.saveInstanceState(state).pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        AppHost.settle();
        tap(R.id.moon);
        assertEquals("00:04:59", timeShown());
    }

    @Test
    public void closingTheScreenEndsItsCountdownAndTheServiceItsTone() throws Exception {
        tap(R.id.normal);
        tap(R.id.bt_hz1);
        String shown = timeShown();
        // After destroy the label text must stay as it was through 1.3 s, so the countdown ended
        // with the screen.
        controller.pause().stop().destroy();
        Thread.sleep(1300);
        AppHost.settle();
        assertEquals(shown, ((TextView) main.findViewById(R.id.timeView)).getText().toString());

        MusicService service = main.musicService;
        // Destroying the service must stop its tone.
        service.onDestroy();
        assertFalse(service.isPlaying());
    }

    @Test
    public void formatTimeGivesHoursMinutesAndSeconds() throws Exception {
        Method formatTime = MainActivity.class.getDeclaredMethod("formatTime", long.class);
        formatTime.setAccessible(true);
        // formatTime takes seconds: 3725 is 1 h, 2 min and 5 s, and 39599 is 10 h, 59 min and 59
        // s.
        assertEquals("00:00:00", formatTime.invoke(main, 0L));
        assertEquals("01:02:05", formatTime.invoke(main, 3725L));
        assertEquals("10:59:59", formatTime.invoke(main, 39599L));
    }

    @Test
    public void aTappedFireflyHidesForFiveSecondsAndClicks() {
        // The tapped firefly hides and the click sound plays; 5 s on the looper clock bring the
        // firefly back.
        tap(R.id.fwz2);
        assertEquals(View.GONE, main.findViewById(R.id.fwz2).getVisibility());
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals(R.raw.papapa, shadowOf(main.mediaPlayer).getSourceResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fwz2).getVisibility());
    }

    @Test
    public void openingTheGameStopsThePlayingTone() {
        tap(R.id.normal);
        // Starting the game must also stop the tone that was playing.
        tap(R.id.bt_game);
        assertEquals(AttackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.musicService.isPlaying());
    }
}
