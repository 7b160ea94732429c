/*
 * Robolectric tests that start the app's screens through the AppHost rule and check when ads
 * appear: the main and game banners, interstitials, native ad configurations, the exit dialog's ad
 * and the splash error. Ads are steered by writing the purchase flag KEY_IS_BUY_REMOVE_AD and the
 * no-ad deadline KEY_NO_AD_EXPIRE into the PRE_DEFAULT preferences before a screen is built or
 * resumed. Ad calls are observed through ShadowLog: AdView and the services in
 * com.lordavia.ad.service log each call under a fixed tag, and the helpers below count the
 * messages that contain a given part.
 */
package com.lordavia.mosquitorepellent.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.adlib.api.AdView;
import com.lordavia.adlib.api.SplashAdService;
import com.lordavia.adlib.api.config.AdConfig;
import com.lordavia.mosquitorepellent.AppHost;
import com.lordavia.mosquitorepellent.activity.AttackActivity;
import com.lordavia.mosquitorepellent.activity.ColorActivity;
import com.lordavia.mosquitorepellent.common.AppBroadcasts;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.pro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Every test starts the main screen through this rule before it touches any ad manager or ad
     * container.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Mode 0 is MODE_PRIVATE; the tests write with commit(), which writes synchronously, so the
     * next screen build or resume reads the new values.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PRE_DEFAULT", 0);
    }

    /**
     * Gathers the message text of each log entry kept under the tag, in the order ShadowLog holds
     * them.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Matching is by substring, so a short part also counts longer messages that contain it: with
     * the messages "show a on X" and "showIfReady a", the part "show " gives 1, because the second
     * has no space after show.
     */
    private static int count(List<String> messages, String part) {
        int n = 0;
        for (String message : messages) {
            if (message.contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mainBannerIsLoadedAndHiddenByNoAdTimeUntilItHasPassedAndByTheRemoveAdBroadcast() throws Exception {
        ActivityController<? extends Activity> main = host.startMain();
        ViewGroup ads = main.get().findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // One loadAd logged by AdView means the banner was loaded exactly once while the screen
        // started.
        assertEquals(1, count(logs("AdView"), "loadAd"));

        // A deadline 60000 ms ahead is an active no-ad time; pause then resume makes the running
        // screen check it again, so the container hides without the screen being rebuilt.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        main.pause().resume();
        assertEquals(View.GONE, ads.getVisibility());
        // A deadline 1 ms in the past has expired, so the next resume shows the container again.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        main.pause().resume();
        assertEquals(View.VISIBLE, ads.getVisibility());

        // The remove-ad signal goes out as a local broadcast through AppBroadcasts, and the check
        // comes only after AppHost.settle.
        AppBroadcasts.sendLocalBroadcast(new Intent(AppBroadcasts.actionRemoveAd));
        AppHost.settle();
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void gameBannerShowsOnAFreshInstallAndNotAfterAPurchase() throws Exception {
        host.startMain();
        ViewGroup ads = Robolectric.buildActivity(AttackActivity.class).setup().get().findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // With the purchase flag set, a newly built AttackActivity leaves its container hidden and
        // empty, so no AdView is made at all, rather than made and then hidden.
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        ads = Robolectric.buildActivity(AttackActivity.class).setup().get().findViewById(R.id.lvAds);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void mainBannerIsNotMadeUnderAPurchaseOrAnUnexpiredNoAdTime() throws Exception {
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        ViewGroup ads = host.startMain().get().findViewById(R.id.lvAds);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        // The purchase flag is cleared, but an unexpired deadline must also stop the banner from
        // being made; a new main screen is started so that its creation reads both values.
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", false)
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        ads = host.startMain().get().findViewById(R.id.lvAds);
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void interstitialShowsWhenMainAndColourScreensOpen() throws Exception {
        Activity main = host.startMain().get();
        // The interstitial service logs "show", its app id and the activity's simple name, so this
        // counts one show made on the main screen.
        assertEquals(1, count(logs("InterstitialAdService"), "show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX on MainActivity"));

        // Robolectric only records the intent that the click starts; building ColorActivity from
        // that intent runs the screen the click asked for.
        main.findViewById(R.id.add_color).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(ColorActivity.class, next).setup();
        assertEquals(1, count(logs("InterstitialAdService"), "show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX on ColorActivity"));
    }

    @Test
    public void interstitialIsSkippedUnderAPurchaseOrAnUnexpiredNoAdTime() throws Exception {
        Activity main = host.startMain().get();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();

        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        manager.showInterstitialAd(main);
        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", false)
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).commit();
        manager.showInterstitialAd(main);
        // The one show counted is the main screen's own at start, so neither call above added one;
        // "show " does not match "showIfReady".
        assertEquals(1, count(logs("InterstitialAdService"), "show "));

        // Once the deadline has passed, the same call shows the ad, which raises the count to 2.
        prefs().edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        manager.showInterstitialAd(main);
        assertEquals(2, count(logs("InterstitialAdService"), "show "));
    }

    @Test
    public void interstitialIsLoadedAtStartPreloadedOnAskingAndShownEverySecondPageSwitch() throws Exception {
        Activity main = host.startMain().get();
        // The interstitial was loaded once while the main screen started.
        assertEquals(1, count(logs("InterstitialAdService"), "load ca-app-pub"));
        InterstitialAdManager.getInstance().preloadInterstitialAd(main, null);
        // With a null second argument, the preload still reaches the service, logged with the main
        // screen's name.
        assertEquals(1, count(logs("InterstitialAdService"), "preload ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX on MainActivity"));

        // pageSwitchInterval is static, so it is set back to 0 in finally; otherwise the tests
        // that follow would inherit an interval of 2.
        InterstitialAdManager.pageSwitchInterval = 2;
        try {
            for (int i = 0; i < 4; i++) {
                Robolectric.buildActivity(SettingActivity.class).setup();
            }
        } finally {
            InterstitialAdManager.pageSwitchInterval = 0;
        }
        // Four SettingActivity starts with an interval of 2 give two log entries of any kind that
        // name SettingActivity, one for every second start.
        assertEquals(2, count(logs("InterstitialAdService"), "on SettingActivity"));
    }

    @Test
    public void nativeConfigurationsAreSetUpAtStartAndRoutedByType() throws Exception {
        host.startMain();
        // Start has given each shared native configuration its layout, and the splash
        // configuration the Facebook type.
        assertEquals(R.layout.list_ad_small_view, NativeAdManager.listAd.getLayout());
        assertEquals(R.layout.exit_ad_small_view, NativeAdManager.exitAd.getLayout());
        assertEquals(R.layout.native_splash_facebook_ad, NativeAdManager.splashAd.getLayout());
        assertEquals(AdConfig.AdType.TYPE_FACEBOOK_ALL, NativeAdManager.splashAd.getType());
        // The facebookad service logs its full class name, so this part matches only its three
        // loads and never the plain service's.
        assertEquals(3, count(logs("NativeAdService"), "facebookad.NativeAdService loadAd"));

        // A Xiaomi-type configuration goes to the plain service; its full class name does not
        // occur inside the facebookad one, so this match cannot count a Facebook load.
        NativeAdManager.getInstance().loadAd(new AdConfig("OTHER", AdConfig.AdType.TYPE_XIAOMI_SMALL_PIC));
        assertEquals(1, count(logs("NativeAdService"), "com.lordavia.ad.service.NativeAdService loadAd OTHER"));
        // createView gives a view while ads are allowed and null once the purchase flag is set;
        // both calls pass a null listener.
        assertNotNull(NativeAdManager.getInstance().createView(NativeAdManager.listAd, null));

        prefs().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        assertNull(NativeAdManager.getInstance().createView(NativeAdManager.listAd, null));
    }

    @Test
    public void onceRatedTheMainScreenPreloadsTheExitAdAndTheExitDialogOffersOnlyExitAndTheAd() throws Exception {
        // KEY_IS_COMMENTED marks the app as rated; in that state the main screen is expected to
        // load the exit ad while it starts.
        prefs().edit().putBoolean("KEY_IS_COMMENTED", true).commit();
        ActivityController<? extends Activity> main = host.startMain();
        assertEquals(3, count(logs("NativeAdService"), "loadAd FACEBOOK_SMALL_PLACEMENT_ID"));

        // Back is sent straight to onKeyDown, and AppHost.settle runs before the dialog fragment
        // is looked up by its tag.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
        View dialog = ((android.support.v4.app.FragmentActivity) main.get()).getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment").getView();
        ViewGroup ads = dialog.findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertNotNull(ads.getChildAt(0));
        // Once rated, the rate prompt and the confirm button are hidden, and the cancel button
        // carries the exit text and finishes the main screen when clicked.
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_sure).getVisibility());
        TextView exit = dialog.findViewById(R.id.btn_cancel);
        assertEquals(main.get().getString(R.string.sure_exit_app), exit.getText().toString());
        exit.performClick();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void splashReportsAnErrorInThisEdition() throws Exception {
        host.startMain();
        final List<String> errors = new ArrayList<>();
        // A null parent is passed; the listener gathers every error, and exactly one with the text
        // below must arrive.
        SplashAdManager.getInstance().showSplashAd(null, new SplashAdService.SplashAdListener() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        assertEquals(1, errors.size());
        assertEquals("no splash ad service", errors.get(0));
    }
}
