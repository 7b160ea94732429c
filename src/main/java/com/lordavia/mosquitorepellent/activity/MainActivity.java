/*
 * Main screen of a mosquito-repellent sound player. It binds to MusicService, and five mode icons
 * each start playback with a different numeric value, background, wave speed and selected-icon
 * image; the central wave icon starts or stops playback in the last-used mode. A radio group picks
 * an automatic stop after 5, 30 or 60 minutes, or none. The choice is kept in timerMinutes and
 * becomes countdown tasks on a shared java.util.Timer whenever a mode starts. Three firefly images
 * run frame animations, fly outward when playback starts and drift back when it stops, and play a
 * short sound when tapped. A banner and interstitial ads are shown, and the banner is hidden on a
 * remove-ad broadcast or by stored ad-free values.
 */
package com.lordavia.mosquitorepellent.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.adlib.api.AdSpec;
import com.lordavia.adlib.api.AdView;
import com.lordavia.ads.core.stats.StatsAgent;
import com.lordavia.mosquitorepellent.MusicService;
import com.lordavia.mosquitorepellent.WaveView;
import com.lordavia.mosquitorepellent.common.AppBroadcasts;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.ads.BannerAdManager;
import com.lordavia.mosquitorepellent.common.ads.InterstitialAdManager;
import com.lordavia.mosquitorepellent.common.ads.NativeAdManager;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.dialog.ExitDialog;
import com.lordavia.mosquitorepellent.pro.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container for the banner. Its visibility is set in onCreate, recomputed in every onResume,
     * and hidden by hideAdReceiver.
     */
    private LinearLayout         adLayout;
    private AdView               adView;
    private WaveView             waveView;
    private ImageView            gameButton, settingButton,//跳转按钮
            moonIcon, sleepIcon, normalIcon, outsideIcon, waveIcon, batIcon;
    LinearLayout backgroundLayout;
    private int[]     fireflyIds                    = {R.id.fwz1, R.id.fwz2, R.id.fwz3};
    private ImageView firefly1, firefly2, firefly3;
    /**
     * One-shot tap sound for the fireflies. It is created already prepared in onCreate, started on
     * each firefly tap and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Chosen auto-stop length in minutes: 5, 30, 60, or 0 for none. resetTimer reads it, so a mode
     * started later still gets the countdown chosen earlier.
     */
    private int    timerMinutes                  = 0;//计时时长
    /**
     * Last started mode: 0 normal, 1 moon, 2 sleep, 3 outside, 4 bat. Each start method writes it;
     * the wave icon and the stop task read it to pick which mode to start.
     */
    private int    modeIndex                     = 0;//选择模式
    private RadioGroup timeGroup;
    private TextView   timeView;
    AudioManager  audioManager;
    /**
     * Stays null until MusicConnection.onServiceConnected runs, which happens after onCreate has
     * returned.
     */
    MusicService  musicService;
    MusicConnection   connection    = new MusicConnection();
    /**
     * One Timer carries both the one-shot stop task and the one-second ticker, so a single
     * cancel() ends both.
     */
    Timer timer;
    /**
     * Seconds left on the displayed countdown. It is written by scheduleStop and decremented only
     * on the UI thread by the ticker.
     */
    private int countdown;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Turns off the system touch-sound setting and unloads the audio manager's effect sounds,
        // so icon taps make no click sound of their own.
        Settings.System.putInt(this.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.unloadSoundEffects();


        Intent to = new Intent( MainActivity.this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives
        // asynchronously in MusicConnection, so musicService is still null for the rest of
        // onCreate.
        bindService(to, connection, BIND_AUTO_CREATE);
        findViewById(R.id.add_color).setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.wave_view);
        moonIcon = (ImageView) findViewById(R.id.moon);
        sleepIcon = (ImageView) findViewById(R.id.sleep);
        normalIcon = (ImageView) findViewById(R.id.normal);
        outsideIcon = (ImageView) findViewById(R.id.outside);
        waveIcon = (ImageView) findViewById(R.id.iv_wave);
        batIcon = (ImageView) findViewById(R.id.bat_sound);
        backgroundLayout = (LinearLayout) findViewById(R.id.back_pic);

        moonIcon.setOnClickListener(this);
        sleepIcon.setOnClickListener(this);
        normalIcon.setOnClickListener(this);
        outsideIcon.setOnClickListener(this);
        waveIcon.setOnClickListener(this);
        batIcon.setOnClickListener(this);

        gameButton = (ImageView) findViewById(R.id.bt_game);
        settingButton = (ImageView) findViewById(R.id.bt_setting);

        firefly1 = (ImageView) findViewById(R.id.fwz1);
        firefly2 = (ImageView) findViewById(R.id.fwz2);
        firefly3 = (ImageView) findViewById(R.id.fwz3);
        firefly1.setOnClickListener(this);
        firefly2.setOnClickListener(this);
        firefly3.setOnClickListener(this);//萤火虫

        //初始化 并设置广告有关选项
        setupAdAction();

        // MediaPlayer.create returns a prepared player, which is why the firefly handlers can call
        // start() without preparing first.
        mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
        mediaPlayer.setLooping(false);

        // 显示广告
        adLayout = (LinearLayout) findViewById(R.id.lvAds);
        // The banner uses the standard banner size unless MyApp's channel check asks for the width
        // and height from dimension resources.
        AdSpec.AdSize adSize = AdSpec.AdSize.BANNER;
        if(MyApp.isXiaomiFree()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = BannerAdManager.getInstance().createBannerView(this,adSize,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // createBannerView may return null. Then nothing is added or loaded, and onResume and the
        // lifecycle methods skip the ad.
        if (adView != null) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.addView(adView);
            adView.loadAd();
        }
        // Paired with the unregister call in onDestroy.
        AppBroadcasts.registerRemoveAdReceiver(hideAdReceiver);

        InterstitialAdManager.getInstance().showInterstitialAd(this);


        timeView = (TextView) findViewById(R.id.timeView);
        timeGroup = (RadioGroup) findViewById(R.id.rg_time);

        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                timeView.setVisibility(View.INVISIBLE);
                // Also called when a recreated screen restores its checked time, before the
                // service connects: then musicService is still null and nothing plays.
                // A cancelled java.util.Timer throws IllegalStateException on schedule, so every
                // new countdown needs a fresh Timer. Cancelling the old one also drops any
                // countdown still running.
                if(timer == null){
                    timer = new Timer();
                } else {
                    timer.cancel();
                    timer = new Timer();
                }
                // Example: picking bt_hz2 while sound plays stores 30 and schedules a stop in 1800
                // seconds. If nothing plays, it only stores 30, and resetTimer applies it when a
                // mode next starts.
                switch (i) {
                    case R.id.bt_hz1:
                        timerMinutes = 5;
                        if(musicService != null && musicService.isPlaying()) {
                            scheduleStop(5 * 60);
                        }
                        break;
                    case R.id.bt_hz2:
                        timerMinutes = 30;
                        if(musicService != null && musicService.isPlaying()) {
                            scheduleStop(30 * 60);
                        }
                        break;
                    case R.id.bt_hz3:
                        timerMinutes = 60;
                        if(musicService != null && musicService.isPlaying()) {
                            scheduleStop(60 * 60);
                        }
                        break;
                    // No auto-stop. The fresh Timer created above has already dropped any running
                    // countdown, and the toast tells the user so.
                    case R.id.bt_hz4:
                        timerMinutes = 0;
                        Toast.makeText(MainActivity.this, R.string.play_time, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AttackActivity.class);
                startActivity(intent);
                // stopAll also resets the icons, hides the countdown and cancels the timer before
                // the other screen takes over.
                if(musicService.isPlaying()) {
                    stopAll();
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        //是否显示推荐
        if(getDefaultPreferences().getBoolean("KEY_IS_COMMENTED", false) || MyApp.isXiaomiFree()) {
            // Preloads the native ad for the exit slot, but only when the stored KEY_IS_COMMENTED
            // flag or the channel check is true.
            NativeAdManager.getInstance().loadAd(NativeAdManager.exitAd);
        }
    }

    /**
     * 设置广告操作
     */
    @Override
    public void setupAdAction(){
        // The action_ad view may be absent from the layout, hence the null check. The click
        // listener below is attached even when the icon has been set to GONE.
        ImageView iv = (ImageView) findViewById(R.id.action_ad);
        if(iv != null){
            //如果渠道不需要广告，强制隐藏广告
            if("com.example.mosquitorepellent.pro".equals("com.example.mosquitorepellent.pro")
                    || getDefaultPreferences().getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                    || MyApp.isHuaweiFree()){
                iv.setVisibility(View.GONE);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAdManager.getInstance().showInterstitialAd(MainActivity.this);
                }
            });
        }
    }

    /**
     * second is the delay until auto-stop. The caller must have just put a fresh Timer in the
     * field, as resetTimer and the radio listener do, because tasks are scheduled on it here. Both
     * tasks run on the Timer's thread and hop to the UI thread before touching views or
     * musicService.
     */
    private void scheduleStop(int second) {
        timeView.setVisibility(View.VISIBLE);
        countdown = second;
        TimerTask stopTimerTask = new TimerTask() {

            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // When sound is playing, clicking the wave icon routes through onClick to
                        // stopAll. Otherwise, clicking the current mode's icon goes through its
                        // onClick, which starts that mode when nothing plays.
                        if(musicService.isPlaying()) {
                            waveIcon.performClick();
                        } else {
                            if (modeIndex == 0) {
                                normalIcon.performClick();
                            } else if (modeIndex == 1) {
                                moonIcon.performClick();
                            } else if (modeIndex == 2) {
                                sleepIcon.performClick();
                            } else if (modeIndex == 3) {
                                outsideIcon.performClick();
                            } else if (modeIndex == 4) {
                                batIcon.performClick();
                            }
                        }
                        Toast.makeText(
                                MainActivity.this, R.string.over, Toast.LENGTH_SHORT).show();
                        // Cancels whatever Timer the field holds at this moment, which also ends
                        // the ticker.
                        timer.cancel();
                    }
                });
            }
        };
        // The ticker starts at delay 0, so the label moves at once. For second = 300, the first
        // tick sets countdown to 299 and shows 00:04:59. The stop task fires 300000 ms after
        // scheduling.
        startCountdownTicker();
        // The longest delay used is 3600 * 1000 = 3600000 ms, well inside int range.
        timer.schedule(stopTimerTask, countdown * 1000);
    }
    private void startCountdownTicker() {
        // Repeats every 1000 ms from now. The decrement and text update run on the UI thread, so
        // countdown has a single writer. Once it drops below 0, the label is hidden and the whole
        // timer is cancelled.
        TimerTask tickerTask = new TimerTask() {

            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        timeView.setText(formatTime(countdown));
                        if(countdown < 0){
                            timeView.setVisibility(View.INVISIBLE);
                            timer.cancel();
                        }
                    }
                });
            }

        };
        timer.schedule(tickerTask,  0, 1000);
    }
    /**
     * Splits seconds into hours, minutes and seconds and pads each to two digits; "0" + 0 yields
     * "00". Example: 3599 gives 0, 59, 59 and "00:59:59"; 3600 gives "01:00:00". Hours of 10 or
     * more are not padded. A negative input such as -1 gives a seconds part of "0-1". The ticker
     * sets that text only in the same step that hides the label.
     */
    private String formatTime(long second) {
        long hh = second / 3600;
        long mm = (second % 3600) / 60;
        long ss = second % 60;
        String time = "";

        if (hh < 10) {
            time = (hh == 0
                    ? "0" + 0
                    : "0" + String.valueOf(hh));
        } else
            time = String.valueOf(hh);
        time = time + ":";
        if (mm < 10) {
            time = time
                    + (mm == 0
                    ? "0" + 0
                    : "0" + String.valueOf(mm));
        } else
            time = time + String.valueOf(mm);
        time = time + ":";
        if (ss < 10) {
            time = time
                    + (ss == 0
                    ? "0" + 0
                    : "0" + String.valueOf(ss));
        } else
            time = time + String.valueOf(ss);
        return time;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same pattern for every mode icon. While sound plays, the tap stops it; otherwise it
            // starts this mode. Then, if another mode was the last one, this mode starts anyway.
            // Example: moon playing (modeIndex 1) and normal tapped: stopAll runs, then 1 != 0
            // starts normal. Normal tapped while normal plays only stops. When idle, the first
            // start sets modeIndex to 0, so the second check is skipped.
            case R.id.normal:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    startNormalMode();
                }
                if (modeIndex != 0) {
                    startNormalMode();
                }
                break;
            case R.id.add_color:
                startActivity(new Intent(this, ColorActivity.class));
                break;
            // Toggle that restarts the mode recorded in modeIndex; 0 (the initial value) gives
            // normal mode.
            case R.id.iv_wave:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    if (modeIndex == 0) {
                        startNormalMode();
                    } else if (modeIndex == 1) {
                        startMoonMode();
                    } else if (modeIndex == 2) {
                        startSleepMode();
                    } else if (modeIndex == 3) {
                        startOutsideMode();
                    } else if (modeIndex == 4) {
                        startBatMode();
                    }
                }
                break;
            case R.id.fwz1:
                // The tapped firefly hides for 5000 ms and plays the sound. The Handler is created
                // on the UI thread, so the runnable that shows it again runs there too.
                firefly1.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly1.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                // A tap while the sound is still playing does not restart it. After the sound has
                // finished, start() plays it again from the beginning.
                mediaPlayer.start();
                break;
            case R.id.fwz2:
                firefly2.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly2.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                mediaPlayer.start();
                break;
            case R.id.fwz3:
                firefly3.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly3.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                mediaPlayer.start();
                break;
            case R.id.moon:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    startMoonMode();
                }
                if (modeIndex != 1) {
                    startMoonMode();
                }
                break;
            case R.id.sleep:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    startSleepMode();
                }
                if (modeIndex != 2) {
                    startSleepMode();
                }
                break;
            case R.id.outside:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    startOutsideMode();
                }
                if (modeIndex != 3) {
                    startOutsideMode();
                }
                break;
            case R.id.bat_sound:
                if(musicService.isPlaying()){
                    stopAll();
                } else {
                    startBatMode();
                }
                if (modeIndex != 4) {
                    startBatMode();
                }
                break;
        }
    }

    /**
     * Undoes what the start methods set up: all icons back to unselected images, countdown hidden
     * and cancelled, fireflies drifted home, wave and playback stopped. timer must be non-null;
     * each start method creates it through resetTimer.
     */
    private void stopAll(){

        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat));
        timeView.setVisibility(View.INVISIBLE);
        timer.cancel();
        animateFireflyIdle();//萤火虫动
        waveView.stop();
        musicService.stopPlayback();

    }

    /**
     * The start methods differ only in modeIndex, background, selected icon, wave speed and the
     * arguments to startPlayback. The numbers passed are 8000 normal, 10000 moon, 14000 outside
     * and 16000 sleep. Bat alone passes "mediaPlayer" and 0.
     */
    private void startBatMode() {
        // modeIndex is set before resetTimer, so a stop task scheduled there reads this mode when
        // it fires.
        modeIndex = 4;

        resetTimer();//计时功能
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bat));

        musicService.startPlayback("mediaPlayer", 0);
        //点击后出现圆形波动动画
        waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(0xf1, 0x87, 0x05));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        //设置按钮状态
        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat_checked));
        //动起来
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyAnimation();
            }
        }, 1000);

    }

    /**
     * Same steps as bat mode with its own background, selected icon and playback value; the wave
     * speed (500) matches bat.
     */
    private void startOutsideMode() {
        modeIndex = 3;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_outside));

        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside_checked));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat));

        resetTimer();
        musicService.startPlayback("start", 14000);
        //动画
        waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(0xf1, 0x87, 0x05));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
//      动画效果
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyAnimation();
            }
        }, 1000);
    }

    /**
     * Slowest wave setting of the five modes (speed 200). Otherwise the same order of steps as the
     * other modes: state, icons, countdown, playback, wave, delayed firefly flight.
     */
    private void startSleepMode() {
        modeIndex = 2;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_sleep));
        //设置按钮状态
        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep_checked));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat));

        resetTimer();
        musicService.startPlayback("start", 16000);
        //动画
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setSpeed(200);
        waveView.setColor(Color.rgb(0xf1, 0x87, 0x05));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyAnimation();
            }
        }, 1000);

    }

    /**
     * Moon mode uses wave speed 300 and the ic_home background.
     */
    private void startMoonMode() {
        modeIndex = 1;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_home));
        //设置按钮状态
        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon_checked));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat));

        resetTimer();
        musicService.startPlayback("start", 10000);
        //动画
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(0xf1, 0x87, 0x05));
        waveView.setSpeed(300);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyAnimation();
            }
        }, 1000);
    }

    /**
     * Normal mode, index 0, is also the default the wave icon falls back to. Its wave speed is
     * 400.
     */
    private void startNormalMode() {
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night));
        modeIndex = 0;
        //设置按钮状态
        normalIcon.setBackground(getResources().getDrawable(R.drawable.normal_checked));
        moonIcon.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepIcon.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideIcon.setBackground(getResources().getDrawable(R.drawable.outside));
        batIcon.setBackground(getResources().getDrawable(R.drawable.bat));

        resetTimer();
        musicService.startPlayback("start", 8000);

        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(0xf1, 0x87, 0x05));
        waveView.setSpeed(400);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyAnimation();
            }
        }, 1000);
    }

    class MusicConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for the in-process MusicService bound in onCreate, whose binder
            // is a LocalBinder.
            MusicService.LocalBinder serviceBinder = (MusicService.LocalBinder) iBinder;
            musicService = serviceBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            connection = null;
        }
    }



    /**
     * Always swaps in a new Timer, so a countdown left by the previous mode is dropped. A new one
     * then starts only when timerMinutes is 5, 30 or 60. Example: 30 leads to scheduleStop(1800);
     * 0 leaves no countdown and the label untouched.
     */
    private void resetTimer() {

        if(timer == null){
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        switch (timerMinutes) {
            case 5:
                scheduleStop(300);
                break;
            case 30:
                scheduleStop(1800);
                break;
            case  60:
                scheduleStop(3600);
                break;
            default:
                break;
        }
    }
    private void playFireflyAnimation() {
        // Each animator has a single value, so it animates from the current translation to that
        // fixed target. Repeated calls leave the fireflies at the same offsets rather than moving
        // them further.
        ObjectAnimator firefly1Y = ObjectAnimator.ofFloat(firefly1, "translationY", -400f);
        ObjectAnimator firefly1X = ObjectAnimator.ofFloat(firefly1, "translationX", -400f);
        ObjectAnimator firefly2Y = ObjectAnimator.ofFloat(firefly2, "translationY", -550f);
        ObjectAnimator firefly2X = ObjectAnimator.ofFloat(firefly2, "translationX", 350f);

        ObjectAnimator firefly3Y = ObjectAnimator.ofFloat(firefly3, "translationY", 500f);
        ObjectAnimator firefly3X = ObjectAnimator.ofFloat(firefly3, "translationX", -550f);

        AnimatorSet set = new AnimatorSet();
        // All six moves run together for 1500 ms, speeding up, so the three fireflies fly out as
        // one group.
        set.setDuration(1500);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(firefly1Y, firefly1X,
                firefly2Y, firefly2X,
                firefly3Y, firefly3X);
        set.start();

    }
    private void animateFireflyIdle() {
        // Brings the fireflies back to within 10 px of their layout positions over 1500 ms,
        // slowing at the end.
        ObjectAnimator firefly1X = ObjectAnimator.ofFloat(firefly1, "translationX", 10f);
        ObjectAnimator firefly1Y = ObjectAnimator.ofFloat(firefly1, "translationY", 10f);
        ObjectAnimator firefly2X = ObjectAnimator.ofFloat(firefly2, "translationX", -10f);
        ObjectAnimator firefly2Y = ObjectAnimator.ofFloat(firefly2, "translationY", 10f);

        ObjectAnimator firefly3X = ObjectAnimator.ofFloat(firefly3, "translationX", -10f);
        ObjectAnimator firefly3Y = ObjectAnimator.ofFloat(firefly3, "translationY", 10f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(firefly1X, firefly1Y,
                firefly2X, firefly2Y,
                firefly3X, firefly3Y);
        set.start();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_act_menu, menu);
        MenuItem awardItem = menu.findItem(R.id.action_ivAward);
        if("com.example.mosquitorepellent.pro".equals("com.example.mosquitorepellent.pro")){
            awardItem.setVisible(false);
        }
        if(MyApp.isXiaomiFree()) {
            menu.findItem(R.id.action_ivAward).setVisible(false);
        }

        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Called when an options item is clicked.
     */

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more is handled here; any other item returns false so normal menu handling
        // can continue.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_more:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Called when the activity is about to become visible.
     */
    protected void onStart() {
        // Reports the page start to StatsAgent each time the screen becomes visible.
        super.onStart();
        //统计
        StatsAgent.getInstance().onPageStart("主界面");

    }

    /**
     * Called when the current activity is being displayed or re-displayed
     * to the user.
     */
    protected void onResume() {
        super.onResume();
        // The banner shows only if adView exists, KEY_NO_AD_EXPIRE is unset (-1) or already
        // reached, and no purchase flag is stored. Example: an expiry time one hour ahead keeps it
        // hidden until then. This is re-decided on every resume, so a layout hidden by
        // hideAdReceiver shows again unless one of these stored values says otherwise.
        SharedPreferences pref = getSharedPreferences("PRE_DEFAULT", 0);
        long removeTime = pref.getLong("KEY_NO_AD_EXPIRE", -1);
        if(adView!=null && (removeTime == -1 || System.currentTimeMillis() >= removeTime) && !pref.getBoolean("KEY_IS_BUY_REMOVE_AD", false)){
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pauses the banner while the screen is not in front; onResume resumes it.
     */
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }


    protected void onDestroy() {
        // Releases everything onCreate acquired: the banner, the receiver, the service binding,
        // any Timer and the tap-sound player.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        AppBroadcasts.unregisterReceiver(hideAdReceiver);
        unbindService(connection);
        if (timer != null) {
            timer.cancel();
        }
        mediaPlayer.release();
    }

    /**
     * Set the back event in main activity, and show exit dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event opens the exit dialog and is consumed. Repeats from a held
        // key, and all other keys, fall through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The tag passed with the dialog is the name the fragment manager records it under.
     */
    private void showExitDialog() {
       new ExitDialog().show(getSupportFragmentManager(), "BottomExitDialogFragment");

    }
    /**
     * The receiver to receive the broadcast
     */
    private BroadcastReceiver hideAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides only the layout for the remove-ad action; adView itself is left running until
            // onPause or onDestroy.
            if (intent.getAction().equals(AppBroadcasts.actionRemoveAd)) {
                adLayout.setVisibility(View.GONE);
            }
        }
    };



    /**
     * Runs on every gain and loss of focus. Each call sets the animation-list image again and
     * starts its frames. A frame animation started before the window has focus may not run, which
     * is why this is not done in onCreate. The casts rely on animlist being an animation-list
     * drawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        firefly1.setImageResource(R.drawable.animlist);
        firefly2.setImageResource(R.drawable.animlist);
        firefly3.setImageResource(R.drawable.animlist);

        AnimationDrawable ad1 = (AnimationDrawable)firefly1.getDrawable();
        AnimationDrawable ad2 = (AnimationDrawable)firefly2.getDrawable();
        AnimationDrawable ad3 = (AnimationDrawable)firefly3.getDrawable();

       ad1.start();
       ad2.start();
       ad3.start();
    }
}
