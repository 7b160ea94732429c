/*
 * Drives AttackActivity as a user would: each test starts MainActivity through AppHost, taps the
 * game button and builds the started intent into the game, then waits on conditions while the game
 * thread runs. Helpers read hidden state by reflection: mosquito slots looked up by name, live
 * loop threads found through stack traces, private fields and methods set or called directly.
 * stopGame after each test ends the loop of the last game built.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.AppHost;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The game loop runs on its own thread in real time (Thread.sleep(100) a tick): the tests idle the
 * main looper while they wait, at most a few seconds each.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Kept so the last test can drive pause, stop and destroy by hand.
     */
    private ActivityController<AttackActivity> controller;
    private AttackActivity game;

    @Before
    public void openGameFromMain() throws Exception {
        MainActivity main = (MainActivity) host.startMain().get();
        // The game runs as on current platforms, where world-readable or -writable preferences throw.
        main.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // The game-over dialog lives on the game thread, whose frames Robolectric gives only when
        // they are not paused: its window would hold that thread's queue.
        ShadowChoreographer.setPaused(false);
        main.findViewById(R.id.bt_game).performClick();
        // getNextStartedActivity pops the intent the click queued, so the game is built from
        // exactly what MainActivity started.
        controller = Robolectric.buildActivity(AttackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        game = controller.get();
    }

    @After
    public void stopGame() {
        game.stopGame();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of a 50 ms real sleep, letting the game thread tick, plus a settle that
        // runs what it posted to the main looper; the last check reports what when the wait ran
        // out.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppHost.settle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private View shownMosquito() {
        // Slots ImageView0 to ImageView34 are looked up by resource name; the first visible one is
        // returned, or null when none is.
        for (int i = 0; i <= 34; i++) {
            View slot = game.findViewById(game.getResources().getIdentifier("ImageView" + i, "id", game.getPackageName()));
            if (slot.getVisibility() == View.VISIBLE) {
                return slot;
            }
        }
        return null;
    }

    /** The game-loop threads alive, whether ticking or held by a game-over dialog. */
    private static long gameLoops() {
        // Counts the JVM threads with a run frame in a nested or anonymous class of
        // AttackActivity, whatever call that frame is currently inside.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith(AttackActivity.class.getName() + "$") && frame.getMethodName().equals("run"))).count();
    }

    /**
     * Writes a private field of the current game, bypassing its own update paths.
     */
    private void set(String field, Object value) throws ReflectiveOperationException {
        Field f = AttackActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(game, value);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private AlertDialog gameOver() throws InterruptedException {
        // The dialog counts only once it is showing; getLatestDialog is Robolectric's record of
        // the last dialog created.
        waitFor("game over", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsTheFieldAndMosquitoesAppear() throws Exception {
        game.findViewById(R.id.game_play).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.game_play).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.relativeLayout1).getVisibility());
        waitFor("a mosquito", () -> shownMosquito() != null);
    }

    @Test
    public void aHitScoresAndClicksAndAHigherScoreIsKeptForTheNextGame() throws Exception {
        // Seeds a stored best of 1, kept as a string, then builds a new game so that its creation
        // reads the seeded value.
        game.getSharedPreferences("KEY_HIGHEST_MARK", 0).edit().putString("KEY_HIGHEST_MARK_SCORE", "1").commit();
        game = Robolectric.buildActivity(AttackActivity.class).setup().get();
        assertEquals("1", text(R.id.text_high));
        game.findViewById(R.id.game_play).performClick();

        waitFor("a mosquito", () -> shownMosquito() != null);
        View mosquito = shownMosquito();
        mosquito.performClick();
        AppHost.settle();
        // A hit hides the slot, plays the click and scores 1; the best stays 1 since it is only
        // equalled.
        assertEquals(View.INVISIBLE, mosquito.getVisibility());
        assertTrue(game.clickSound.isPlaying());
        assertEquals("1", text(R.id.text_score));
        assertEquals("1", text(R.id.text_high));

        // Clicking the already hidden mosquito again must not score.
        mosquito.performClick();
        AppHost.settle();
        assertEquals("1", text(R.id.text_score));

        waitFor("another mosquito", () -> shownMosquito() != null);
        shownMosquito().performClick();
        AppHost.settle();
        // Score 2 beats the stored 1, so the label and the preference both become 2 during play.
        assertEquals("2", text(R.id.text_score));
        assertEquals("2", text(R.id.text_high));
        assertEquals("2", game.getSharedPreferences("KEY_HIGHEST_MARK", 0).getString("KEY_HIGHEST_MARK_SCORE", null));
        game.stopGame();

        // A game created afterwards must read the new best of 2.
        game = Robolectric.buildActivity(AttackActivity.class).setup().get();
        assertEquals("2", text(R.id.text_high));
    }

    @Test
    public void missesDrainTheEnergyAndAtZeroPlayAgainStartsAFreshGame() throws Exception {
        game.findViewById(R.id.game_play).performClick();
        RatingBar energy = game.findViewById(R.id.rating);
        // Reaching 9 proves a miss drained one point from a full 10; energy is then set to 1 so
        // the next miss ends the game.
        waitFor("energy 9", () -> energy.getProgress() == 9);
        game.energy = 1;

        AlertDialog dialog = gameOver();
        assertEquals(0, energy.getProgress());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Play again must close the dialog and reset the energy to 10 and the score to 0 before
        // mosquitoes come back.
        waitFor("a fresh game", () -> !dialog.isShowing() && energy.getProgress() == 10 && "0".equals(text(R.id.text_score)));
        waitFor("a mosquito", () -> shownMosquito() != null);
        // The old loop thread, parked in the dialog, must have ended, leaving exactly the new
        // loop.
        waitFor("only the new loop", () -> gameLoops() == 1);
    }

    @Test
    public void aSwatClearsThePenaltyOfItsIntervalSoTheNextMissCostsOnlyItsOwn() throws Exception {
        // Feeds updateEnergy tick 75 with a swat and a pending penalty of -2, then tick 90 without
        // a swat; the energy must stay at its full 10, so the -2 left from the first interval is
        // not charged at the second.
        Method updateEnergy = AttackActivity.class.getDeclaredMethod("updateEnergy");
        updateEnergy.setAccessible(true);
        set("elapsedTicks", 75);
        set("penalty", -2);
        set("swatted", true);
        updateEnergy.invoke(game);
        // Runs what the first call posted to the main looper before the fields are changed again.
        AppHost.settle();

        set("elapsedTicks", 90);
        set("swatted", false);
        updateEnergy.invoke(game);
        assertEquals(10, game.energy);
    }

    @Test
    public void backInTheGameOverDialogClosesTheGame() throws Exception {
        // With energy 1 before the start, the first miss ends the game at once.
        game.energy = 1;
        game.findViewById(R.id.game_play).performClick();
        gameOver().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the game closed", () -> game.isFinishing());
        waitFor("the loop ended", () -> gameLoops() == 0);
    }

    @Test
    public void aGameOverWhileTheGameIsClosingEndsTheLoop() throws Exception {
        // Here the game over comes while the activity is finishing, and the loop must still end
        // instead of waiting on a dialog.
        game.energy = 1;
        game.findViewById(R.id.game_play).performClick();
        waitFor("the loop started", () -> gameLoops() == 1);
        game.finish();
        waitFor("the loop ended", () -> gameLoops() == 0);
    }

    @Test
    public void theBackButtonClosesTheGameAndItsLoopStops() throws Exception {
        game.findViewById(R.id.game_play).performClick();
        game.findViewById(R.id.color_back).performClick();
        assertTrue(game.isFinishing());
        // finish only marks the activity; pause, stop and destroy are driven by hand, since
        // Robolectric does not run them after finish.
        controller.pause().stop().destroy();
        assertFalse(game.running);
    }
}
