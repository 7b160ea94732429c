/*
 * Smoke test of a whole start: AppHost launches the manifest's launcher activity, and the test
 * checks that the application is MyApp, the activity is MainActivity, each main control is on
 * screen and the countdown label starts invisible.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void appStartsThroughMyAppAndMainShowsItsControls() throws Exception {
        Activity main = host.startMain().get();

        assertTrue(main.getApplication() instanceof MyApp);
        assertTrue(main instanceof MainActivity);
        for (int id : new int[]{R.id.normal, R.id.moon, R.id.sleep, R.id.outside, R.id.bat_sound,
                R.id.iv_wave, R.id.rg_time, R.id.add_color, R.id.bt_game, R.id.bt_setting}) {
            // isShown also needs every ancestor to be visible; the entry name labels a failure
            // with the control that is missing.
            assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).isShown());
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.timeView).getVisibility());
    }
}
