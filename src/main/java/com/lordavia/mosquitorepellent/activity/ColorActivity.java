/*
 * Shows five image views that each pulse their alpha between 0.5 and 1.0 forever, at full window
 * brightness, and gives a tapped view a new random background drawable. Each animateColorN method
 * builds a fade-in and fade-out pair whose end listeners start each other, so every view loops on
 * its own timer. The view fields must be assigned before those methods run, because the methods
 * and listeners call startAnimation on them directly. onClick dispatches on the view id, the back
 * button finishes the activity, and an interstitial ad is requested once the screen is set up.
 */
package com.lordavia.mosquitorepellent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lordavia.mosquitorepellent.common.ads.InterstitialAdManager;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.pro.R;

import java.util.ArrayList;
import java.util.List;

public class ColorActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    /**
     * Assigned in onCreate and read afterwards by the animation listeners and by onClick, so they
     * must not be reassigned while animations are running.
     */
    private ImageView colorView1;
    private ImageView colorView2;
    private ImageView colorView3;
    private ImageView colorView4;
    private ImageView colorView5;

    /**
     * Each fadeIn/fadeOut pair for a view forms a loop: the end of one starts the other, so
     * nothing else needs to restart them.
     */
    private AlphaAnimation fadeInColor1;
    private AlphaAnimation fadeOutColor1;

    private AlphaAnimation fadeInColor2;
    private AlphaAnimation fadeOutColor2;

    private AlphaAnimation fadeInColor3;
    private AlphaAnimation fadeOutColor3;

    private AlphaAnimation fadeInColor4;
    private AlphaAnimation fadeOutColor4;

    private AlphaAnimation fadeInColor5;
    private AlphaAnimation fadeOutColor5;

    /**
     * Half-cycle lengths in milliseconds, one per view, so a full fade-out plus fade-in takes
     * twice as long. For example view 1 cycles every 6000 ms and view 2 every 8000 ms, so those
     * two only line up again every 24000 ms.
     */
    private final int colorOneDuration = 3000;
    private final int colorTwoDuration = 4000;
    private final int colorThreeDuration = 5000;
    private final int colorFourDuration = 3500;
    private final int colorFiveDuration = 4500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        // 255 is scaled to a screenBrightness of 1.0, which applies only to this activity's
        // window.
        setScreenBrightness(this, 255);

        // These lookups have to come before the animateColorN calls, which start animations on
        // these fields straight away.
        colorView1 = (ImageView) findViewById(R.id.color1);
        colorView2 = (ImageView) findViewById(R.id.color2);
        colorView3 = (ImageView) findViewById(R.id.color3);
        colorView4 = (ImageView) findViewById(R.id.color4);
        colorView5 = (ImageView) findViewById(R.id.color5);

        // Each call starts its loop immediately, so all five views animate at the same time, each
        // with its own period.
        animateColor1();
        animateColor2();
        animateColor3();
        animateColor4();
        animateColor5();

        // All five views share this activity as their click listener, and onClick tells them apart
        // by id.
        findViewById(R.id.color1).setOnClickListener(this);
        findViewById(R.id.color2).setOnClickListener(this);
        findViewById(R.id.color3).setOnClickListener(this);
        findViewById(R.id.color4).setOnClickListener(this);
        findViewById(R.id.color5).setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.color_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called on every onCreate, so recreating the activity requests the ad again.
        InterstitialAdManager.getInstance().showInterstitialAd(this);
    }

    /**
     * Uses colorFiveDuration, so each half takes 4500 ms and one full cycle takes 9000 ms.
     */
    private void animateColor5() {
        // Animate the view alpha 0.5 to 1 (fade in) and then 1 back to 0.5 (fade out)
        fadeInColor5 = new AlphaAnimation(0.5f, 1.0f);
        fadeInColor5.setDuration(colorFiveDuration);
        fadeOutColor5 = new AlphaAnimation(1.0f, 0.5f);
        fadeOutColor5.setDuration(colorFiveDuration);

        fadeInColor5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fade-in has reached 1.0, so hand over to fade-out; together with the listener
                // below this makes an endless alternation.
                colorView5.startAnimation(fadeOutColor5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutColor5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fade-out has reached 0.5, so start fading back in.
                colorView5.startAnimation(fadeInColor5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Start animating the image
        colorView5.startAnimation(fadeOutColor5);
    }

    /**
     * Same loop as animateColor5 on view 4, with 3500 ms per half and a 7000 ms cycle.
     */
    private void animateColor4() {
        // Animate the view alpha 0.5 to 1 (fade in) and then 1 back to 0.5 (fade out)
        fadeInColor4 = new AlphaAnimation(0.5f, 1.0f);
        fadeInColor4.setDuration(colorFourDuration);
        fadeOutColor4 = new AlphaAnimation(1.0f, 0.5f);
        fadeOutColor4.setDuration(colorFourDuration);

        fadeInColor4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView4.startAnimation(fadeOutColor4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutColor4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView4.startAnimation(fadeInColor4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Start animating the image
        colorView4.startAnimation(fadeOutColor4);
    }

    /**
     * Same loop on view 3, with 5000 ms per half and a 10000 ms cycle.
     */
    private void animateColor3() {
        // Animate the view alpha 0.5 to 1 (fade in) and then 1 back to 0.5 (fade out)
        fadeInColor3 = new AlphaAnimation(0.5f, 1.0f);
        fadeInColor3.setDuration(colorThreeDuration);
        fadeOutColor3 = new AlphaAnimation(1.0f, 0.5f);
        fadeOutColor3.setDuration(colorThreeDuration);

        fadeInColor3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView3.startAnimation(fadeOutColor3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutColor3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView3.startAnimation(fadeInColor3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Start animating the image
        colorView3.startAnimation(fadeOutColor3);
    }

    /**
     * Same loop on view 2, with 4000 ms per half and an 8000 ms cycle.
     */
    private void animateColor2() {
        // Animate the view alpha 0.5 to 1 (fade in) and then 1 back to 0.5 (fade out)
        fadeInColor2 = new AlphaAnimation(0.5f, 1.0f);
        fadeInColor2.setDuration(colorTwoDuration);
        fadeOutColor2 = new AlphaAnimation(1.0f, 0.5f);
        fadeOutColor2.setDuration(colorTwoDuration);

        fadeInColor2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView2.startAnimation(fadeOutColor2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutColor2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView2.startAnimation(fadeInColor2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Start animating the image
        colorView2.startAnimation(fadeOutColor2);
    }

    /**
     * Same loop on view 1, with 3000 ms per half and a 6000 ms cycle; the loop begins with a
     * fade-out from 1.0.
     */
    private void animateColor1() {
        // Animate the view alpha 0.5 to 1 (fade in) and then 1 back to 0.5 (fade out)
        fadeInColor1 = new AlphaAnimation(0.5f, 1.0f);
        fadeInColor1.setDuration(colorOneDuration);
        fadeOutColor1 = new AlphaAnimation(1.0f, 0.5f);
        fadeOutColor1.setDuration(colorOneDuration);

        fadeInColor1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView1.startAnimation(fadeOutColor1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutColor1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                colorView1.startAnimation(fadeInColor1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Start animating the image
        colorView1.startAnimation(fadeOutColor1);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five colour views fall through without effect. Each tap picks
        // independently, so the same drawable can come up again.
        switch (v.getId()) {
            case R.id.color1 :
                // Only the background changes; the alpha animation already running on the view
                // carries on over the new drawable.
                colorView1.setBackgroundResource(pickRandomColorResource());
                break;
            case R.id.color2 :
                colorView2.setBackgroundResource(pickRandomColorResource());
                break;
            case R.id.color3 :
                colorView3.setBackgroundResource(pickRandomColorResource());
                break;
            case R.id.color4 :
                colorView4.setBackgroundResource(pickRandomColorResource());
                break;
            case R.id.color5 :
                colorView5.setBackgroundResource(pickRandomColorResource());
                break;
        }
    }

    /**
     * brightness from 0 to 255
     */
    private void setScreenBrightness(Activity activity, int brightness) {
        // The params are read, changed and written back, because the new brightness only takes
        // effect through setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 onto 0.0–1.0; for example 128 gives about 0.502. Nothing here clamps values
        // outside that range.
        lp.screenBrightness = brightness * (1f/255f);
        activity.getWindow().setAttributes(lp);
    }

    private static int pickRandomColorResource() {
        // The fifteen-entry list is rebuilt on every tap; the order only matters for which index
        // maps to which drawable.
        List<Integer> resources = new ArrayList<>();
        resources.add(R.drawable.color1);
        resources.add(R.drawable.color2);
        resources.add(R.drawable.color3);
        resources.add(R.drawable.color4);
        resources.add(R.drawable.color5);
        resources.add(R.drawable.color6);
        resources.add(R.drawable.color7);
        resources.add(R.drawable.color8);
        resources.add(R.drawable.color9);
        resources.add(R.drawable.color10);
        resources.add(R.drawable.color11);
        resources.add(R.drawable.color12);
        resources.add(R.drawable.color13);
        resources.add(R.drawable.color14);
        resources.add(R.drawable.color15);
        // Math.random() returns a value in [0, 1), so scaling by 15 and truncating yields an index
        // from 0 to 14. For example 0.73 * 15 = 10.95 becomes index 10, which is color11.
        return resources.get((int) (Math.random() * resources.size()));
    }

}
