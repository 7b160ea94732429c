/*
 * Covers the screens reached from MainActivity: the colour screen, settings, the options menu and
 * the exit dialog shown on back. Started activities are popped from the main shadow's intent queue
 * and built by hand, and the rated flag is read back from the shared "PRE_DEFAULT" preferences
 * that RatingUtil writes.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lordavia.mosquitorepellent.AppHost;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final AppHost host = new AppHost();

    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        main = (MainActivity) host.startMain().get();
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences("PRE_DEFAULT", 0);
    }

    private static String pulse(Animation animation) throws Exception {
        // Reads AlphaAnimation's private start and end alpha, giving text such as "1.0>0.5 in
        // 3000".
        Field from = AlphaAnimation.class.getDeclaredField("mFromAlpha");
        Field to = AlphaAnimation.class.getDeclaredField("mToAlpha");
        from.setAccessible(true);
        to.setAccessible(true);
        return from.get(animation) + ">" + to.get(animation) + " in " + animation.getDuration();
    }

    private static void assertStorePageOpened(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected package is the app's own, since RatingUtil builds the URI from
        // getPackageName.
        assertEquals("market://details?id=com.lordavia.mosquitorepellent.pro", intent.getDataString());
    }

    @Test
    public void colourPanelsPulseAtFullBrightnessTakeARandomColourOnTapAndBackCloses() throws Exception {
        main.findViewById(R.id.add_color).performClick();
        ColorActivity colour = Robolectric.buildActivity(ColorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The colour screen sets its window to full brightness, 1.0.
        assertEquals(1.0f, colour.getWindow().getAttributes().screenBrightness, 0.001f);
        int[] panels = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5};
        String[] pulses = {"1.0>0.5 in 3000", "1.0>0.5 in 4000", "1.0>0.5 in 5000", "1.0>0.5 in 3500", "1.0>0.5 in 4500"};
        for (int i = 0; i < panels.length; i++) {
            assertEquals(pulses[i], pulse(colour.findViewById(panels[i]).getAnimation()));
        }
        View first = colour.findViewById(R.id.color1);
        Animation fadeOut = first.getAnimation();
        // After 3800 ms the first panel's 3000 ms fade-out has ended and its fade-in runs; 3300 ms
        // later that has ended too, and the original fade-out object is set again.
        AppHost.runFor(Duration.ofMillis(3800));
        assertEquals("0.5>1.0 in 3000", pulse(first.getAnimation()));
        AppHost.runFor(Duration.ofMillis(3300));
        assertSame(fadeOut, first.getAnimation());

        colour.findViewById(R.id.color3).performClick();
        int picked = shadowOf(colour.findViewById(R.id.color3).getBackground()).getCreatedFromResId();
        // The tapped panel takes one of the drawables named color1 to color15.
        assertTrue(colour.getResources().getResourceEntryName(picked).matches("color([1-9]|1[0-5])"));

        colour.findViewById(R.id.color_back).performClick();
        assertTrue(colour.isFinishing());
    }

    @Test
    public void settingsOpenFromTheButtonAndTheMenuAndTheirRateEntryMarksRated() {
        main.findViewById(R.id.bt_setting).performClick();
        Intent fromButton = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), fromButton.getComponent().getClassName());
        // Each getNextStartedActivity pops one intent, so the menu item's intent is checked
        // separately from the button's.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_more));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built from the button's intent, as the system would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, fromButton).setup().get();
        settings.findViewById(R.id.setting_rate).performClick();
        assertStorePageOpened(shadowOf(settings).getNextStartedActivity());
        assertTrue(prefs().getBoolean("KEY_IS_COMMENTED", false));
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theMenuHidesTheAwardItemInThisEdition() {
        // A RoboMenu lets onCreateOptionsMenu inflate into a plain menu whose item visibility can
        // be read.
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertFalse(menu.findItem(R.id.action_ivAward).isVisible());
        assertTrue(menu.findItem(R.id.action_more).isVisible());
    }

    private View backPressed() {
        // Back goes straight to onKeyDown; the exit dialog is found by its fragment tag.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
        return main.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment").getView();
    }

    @Test
    public void beforeRatingBackAsksForARatingOnceAndRateOpensTheStoreAndMarksRated() {
        View dialog = backPressed();
        // A second back press with a repeat count of 1 must not stack another dialog, so one
        // fragment remains.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        AppHost.settle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        // Before any rating the dialog shows the rate prompt and hides the ads list.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lvAds).getVisibility());

        // Rate opens the store, sets the flag and dismisses the dialog while the app keeps
        // running.
        dialog.findViewById(R.id.btn_sure).performClick();
        AppHost.settle();
        assertStorePageOpened(shadowOf(main).getNextStartedActivity());
        assertTrue(prefs().getBoolean("KEY_IS_COMMENTED", false));
        assertEquals(0, main.getSupportFragmentManager().getFragments().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void beforeRatingExitClosesTheApp() {
        // Exit on the dialog finishes MainActivity.
        backPressed().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }
}
