/*
 * Runs a tap-the-mosquito game on a grid of 35 image slots, with a banner ad below. A background
 * thread ticks every 100 ms. It spawns mosquitoes into random slots, ages active ones, retires
 * those older than 14 ticks, and adjusts energy every 15 ticks. Every view change goes through
 * uiHandler: message 1 shows a slot, 2 hides one, 3 refreshes the energy bar and clears swatted
 * and penalty, and 4 adds a point and may save a new high score. When energy runs out, the loop
 * thread shows a game-over dialog whose replay button resets the state and starts a new loop.
 */
package com.lordavia.mosquitorepellent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordavia.adlib.api.AdSpec;
import com.lordavia.adlib.api.AdView;
import com.lordavia.mosquitorepellent.MosquitoState;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.PrefKeys;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.ads.BannerAdManager;
import com.lordavia.mosquitorepellent.pro.R;

public class AttackActivity extends BaseActivity implements OnClickListener {
    private TextView scoreView, highScoreView;
    private RatingBar scoreBar;
    /**
     * Value that the next message 4 will show. It is post-incremented there, so the first swat
     * shows 1.
     */
    private int score=1;
    /**
     * Counts 100 ms game ticks and drives both the spawn rate and the energy checks.
     */
    private int elapsedTicks = 0;

    /**
     * Parallel to mosquitoStates and mosquitoViewIds, all indexed by slot 0..34.
     */
    private ImageView[] mosquitoViews = new ImageView[35];
    private MosquitoState[] mosquitoStates = new MosquitoState[35];

    private LinearLayout gameLayout;
    private ImageView startButton, backButton;

    private LinearLayout adContainer;
    private AdView adView;

    MediaPlayer clickSound;

    /**
     * Set by a tap on the UI thread and cleared by an expiry on the loop thread or by message 3.
     * It marks whether the current energy interval is protected.
     */
    private volatile boolean swatted;
    /**
     * Decremented once per expired mosquito, added to energy at each check from tick 60 on, and
     * reset to 0 by message 3.
     */
    private volatile int penalty;

    public volatile boolean running;

    private int[] mosquitoViewIds = {R.id.ImageView0, R.id.ImageView1, R.id.ImageView2, R.id.ImageView3, R.id.ImageView4,
            R.id.ImageView5, R.id.ImageView6, R.id.ImageView7, R.id.ImageView8, R.id.ImageView9, R.id.ImageView10,
            R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14, R.id.ImageView15, R.id.ImageView16,
            R.id.ImageView17, R.id.ImageView18, R.id.ImageView19, R.id.ImageView20, R.id.ImageView21, R.id.ImageView22,
            R.id.ImageView23, R.id.ImageView24, R.id.ImageView25, R.id.ImageView26, R.id.ImageView27, R.id.ImageView28,
            R.id.ImageView29, R.id.ImageView30, R.id.ImageView31, R.id.ImageView32, R.id.ImageView33, R.id.ImageView34};

    /**
     * Starts at 10 and is shown on scoreBar. Reaching 0 or below at a check ends the game.
     */
    int energy=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack);

        // initialize mosquitoViews, map them to buttons
        for(int i=0; i<=34; i++) {
            mosquitoViews[i] = (ImageView) this.findViewById(mosquitoViewIds[i]);
            mosquitoViews[i].setOnClickListener(this);
            mosquitoStates[i] = new MosquitoState();
        }

        clickSound = MediaPlayer.create(this,R.raw.papapa);
        clickSound.setLooping(false);

        scoreBar = (RatingBar)findViewById(R.id.rating);
        scoreView = (TextView)findViewById(R.id.text_score);
        highScoreView = (TextView)findViewById(R.id.text_high);

        SharedPreferences highScorePrefs=getSharedPreferences(PrefKeys.keyHighestMark,MODE_PRIVATE);
        // The high score is stored as a string, and message 4 parses the displayed text back to
        // compare against it.
        highScoreView.setText(highScorePrefs.getString(PrefKeys.keyHighestMarkScore, "0"));

        this.gameLayout = (LinearLayout)findViewById(R.id.relativeLayout1);
        this.startButton = (ImageView)findViewById(R.id.game_play);
        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startButton.setVisibility(View.GONE);
                gameLayout.setVisibility(View.VISIBLE);
                startGameLoop();

            }
        });

        // 加入广告
        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        AdSpec.AdSize adSize = AdSpec.AdSize.BANNER;
        if (MyApp.isXiaomiFree()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = BannerAdManager.getInstance().createBannerView(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // When no banner is created, the container keeps its layout visibility and onResume only
        // toggles that visibility.
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.loadAd();
        }
        this.backButton=(ImageView)findViewById(R.id.color_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    private void startGameLoop() {
        running = true;
        new Thread() {
            @Override
            public void run() {
                while (running){
                    try {
                        // Sleeping first means the first tick runs 100 ms after start, with
                        // elapsedTicks still 0.
                        Thread.sleep(100);
                        // Mosquitoes update before energy within a tick, so expiries in this tick
                        // already count toward this tick's penalty and swatted.
                        updateMosquitoes();
                        updateEnergy();
                        // A thread back from its game-over dialog has a looper: it ends here and
                        // leaves the tick count to the loop that replay started.
                        if (Looper.myLooper() != null) {
                            break;
                        }
                        // The count advances only after both updates, so spawning and the energy
                        // check see the same tick value.
                        elapsedTicks++;
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    /**
     * Before tick 60, a check without a swat costs exactly 1 energy. Later checks add penalty
     * instead. For example, three expiries since the last reset make penalty -3, and energy 10
     * becomes 7. Ticks 60 and 180 miss the bounded branches and land in the final one, which
     * applies penalty the same way, so every check from tick 60 on behaves alike.
     */
    private void updateEnergy(){

        // Energy is checked every 15 ticks, except at tick 0. A swat since the last energy update
        // means no loss this interval, and message 3 clears swatted and penalty for the next.
        if(elapsedTicks%15==0&&elapsedTicks!=0) {
            if (elapsedTicks < 60) {
                if (swatted) {
                    uiHandler.sendEmptyMessage(3);
                } else {
                    energy--;
                    if (energy > 0) {
                        // update UI
                        Message msg = new Message();
                        msg.what = 3;
                        uiHandler.sendMessage(msg);
                    } else {
                        // update UI
                        scoreBar.setProgress(0);
                        // This blocks the loop thread inside the dialog's message loop. No message
                        // 3 is sent on this path, so replay resets swatted and penalty itself.
                        showGameOver();
                    }
                }
            } else if (elapsedTicks < 180 && elapsedTicks > 60) {
                if (swatted) {
                    uiHandler.sendEmptyMessage(3);
                } else {
                    energy += penalty;
                    if (energy > 0) {
                        // update UI
                        Message msg = new Message();
                        msg.what = 3;
                        uiHandler.sendMessage(msg);
                    } else {
                        // update UI
                        scoreBar.setProgress(0);
                        showGameOver();
                    }
                }
            } else if (elapsedTicks > 180 && elapsedTicks < 420) {
                if (swatted) {
                    uiHandler.sendEmptyMessage(3);
                } else {
                    energy += penalty;
                    if (energy > 0) {
                        // update UI
                        Message msg = new Message();
                        msg.what = 3;
                        uiHandler.sendMessage(msg);
                    } else {
                        // update UI
                        scoreBar.setProgress(0);
                        showGameOver();
                    }
                }

            } else if (swatted) {
                uiHandler.sendEmptyMessage(3);
            } else {
                energy += penalty;
                if (energy > 0) {
                    // update UI
                    Message msg = new Message();
                    msg.what = 3;
                    uiHandler.sendMessage(msg);
                } else {
                    // update UI
                    scoreBar.setProgress(0);
                    showGameOver();
                }
            }
        }
    }

    /**
     * Spawns first, then adds one to the age of each active slot. A mosquito that no tap removes
     * is retired at age 15, so it lasts 15 ticks, about 1.5 s, counting the tick it spawned in.
     */
    private void updateMosquitoes() {
        spawnMosquitoes();

        for(int m=0; m<=34; m++) {
            // update age for active mosquitoes
            if(mosquitoStates[m].getActive() == 1) {
                int age = mosquitoStates[m].getAge();
                mosquitoStates[m].setAge(age + 1);
            }

            // die from old age
            if(mosquitoStates[m].getAge() > 14) {
                mosquitoStates[m].setActive(0);
                penalty--;
                // An expiry cancels any earlier tap, so the interval stays protected only if a tap
                // came after the last expiry.
                swatted = false;
                mosquitoStates[m].setAge(0);
                // remove mosquito
                // update UI
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = m;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * On every 15th tick, spawns 1, 3, 5 or 7 mosquitoes for ticks below 60, below 180, below 420
     * and beyond. Tick 0 also spawns one, and tick 150 spawns 3.
     */
    private void spawnMosquitoes() {

        int numToSpawn = 0;

        if(elapsedTicks < 60) {
            numToSpawn = 1;
            if (elapsedTicks % 15 == 0) {
                for (int i = 0; i < numToSpawn; i++) {
                    spawnMosquito();
                }
            }
        }
        else if(elapsedTicks >= 60 && elapsedTicks < 180) {
            numToSpawn = 3;
            if (elapsedTicks % 15 == 0) {
                for (int i = 0; i < numToSpawn; i++) {
                    spawnMosquito();
                }
            }
        }
        else if(elapsedTicks >= 180 && elapsedTicks < 420) {
            numToSpawn = 5;
            if (elapsedTicks % 15 == 0) {
                for (int i = 0; i < numToSpawn; i++) {
                    spawnMosquito();
                }
            }
        }
        else {
            numToSpawn = 7;
            if (elapsedTicks % 15 == 0) {
                for (int i = 0; i < numToSpawn; i++) {
                    spawnMosquito();
                }
            }
        }

    }

    /**
     * The slot is random in 0..34 and may already be active. Such a slot is shown again and keeps
     * its age, so a batch can add fewer new mosquitoes than requested.
     */
    private void spawnMosquito() {
        // pick a position
        int pos = (int)(Math.random()*35);

        // place the mosquito on the screen
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = pos;
        uiHandler.sendMessage(msg);

        // set the corresponding MosquitoState
        mosquitoStates[pos].setActive(1);
    }

    /**
     * Built during field initialization with the no-argument constructor, so it uses the looper of
     * the thread that creates the activity, and every case runs on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: mosquitoViews[msg.arg1].setVisibility(View.VISIBLE);
                    break;
                case 2: mosquitoViews[msg.arg1].setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    // Shows whatever energy holds when the message is handled, which may be newer
                    // than when it was sent.
                    scoreBar.setProgress(energy);
                    swatted=false;
                    penalty=0;
                    break;
                case 4:
                    // Post-increment shows the current value, then advances it. After replay sets
                    // score to 0, the following message 4 shows 0 and leaves score at 1.
                    int counts=score++;
                    String scoreString=String.valueOf(counts);
                    scoreView.setText(scoreString);
                    // Parsing requires the high-score text to hold an integer string, which the
                    // initial "0" default and every saved score satisfy.
                    if(Integer.parseInt(highScoreView.getText().toString().trim())<counts){
                        highScoreView.setText(scoreString);
                        SharedPreferences pref=getSharedPreferences(PrefKeys.keyHighestMark,MODE_PRIVATE);
                        Editor edit=pref.edit();
                        edit.putString(PrefKeys.keyHighestMarkScore, scoreString);
                        // commit writes synchronously on the UI thread.
                        edit.commit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The sound plays on every tap, even one that hits an inactive slot and scores nothing.
        clickSound.start();
        // find which mosquito was hit
        for(int m=0; m <= 34; m++) {
            if((v.getId() == mosquitoViewIds[m]) && (mosquitoStates[m].getActive() == 1)) {
                // Resetting the age lets a later spawn in this slot start from 0 instead of the
                // swatted mosquito's age.
                mosquitoStates[m].setAge(0);
                swatted=true;
                // swat the mosquitoes
                mosquitoStates[m].setActive(0);
                // remove mosquito
                v.setVisibility(View.INVISIBLE);

                // update points
                Message msg = new Message();
                msg.what=4;
                uiHandler.sendMessage(msg);
                break;
            }
        }
    }

    /**
     * Called on the game-loop thread. Looper.prepare gives that thread a message loop for the
     * dialog. Looper.loop returns once a button has dismissed the dialog and quit the looper, and
     * this thread then ends; replay starts a fresh one.
     */
    private void showGameOver() {
        // user has run out of energy
        // prompt to play again

        Looper.prepare();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // score-1 is the last value shown, because message 4 post-increments.
        builder.setTitle(getString(R.string.getScore)+(score-1));
        builder.setMessage(R.string.playAgain);
        builder.setPositiveButton(R.string.once, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Resets every slot, active or not, and queues a hide for each view, so no stale
                // mosquito survives into the new round.
                for(int i=0; i<=34; i++) {
                    if(mosquitoStates[i].getActive() == 1) {
                        mosquitoStates[i].setActive(0);
                    }
                    mosquitoStates[i].setAge(0);

                    // remove mosquitoes, update UI
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = i;
                    uiHandler.sendMessage(msg);
                }

                // restart
                stopGame();
                elapsedTicks = 0;
                score = 0;
                energy=10;
                penalty=0;
                swatted=false;

                // update UI
                Message energyMsg = new Message();
                Message scoreMsg= new Message();
                energyMsg.what = 3;
                scoreMsg.what=4;
                uiHandler.sendMessage(energyMsg);
                uiHandler.sendMessage(scoreMsg);
                // restart game loop
                startGameLoop();
                dialog.dismiss();
                // Button callbacks run on the thread that showed the dialog, so this quits the
                // game thread's looper and lets showGameOver return.
                Looper.myLooper().quit();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
                // Quitting after finish lets the dialog's thread leave Looper.loop and end.
                Looper.myLooper().quit();
            }
        });
        // Showing is skipped once the activity is finishing, since its window is going away, and
        // the looper is quit so that loop returns at once.
        if (!isFinishing()){
            builder.show();
        } else {
            Looper.myLooper().quit();
        }
        Looper.loop();
    }

    public void stopGame() {
        if(running) {
            running = false;
        }
    }

    /**
     * Runs on every focus change, such as after the dialog closes. It restarts the animations of
     * all slots and shows only the active ones.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // set image for all mosquitoes
        // set mosquito views to be invisible
        for(int i=0; i<= 34; i++) {
            mosquitoViews[i].setImageResource(R.drawable.animlist);
            mosquitoViews[i].setVisibility(mosquitoStates[i].getActive() == 1 ? View.VISIBLE : View.INVISIBLE);

            // The cast relies on animlist being an animation-list drawable.
            AnimationDrawable mosquitoMove = (AnimationDrawable) mosquitoViews[i].getDrawable();
            mosquitoMove.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref=getSharedPreferences("PRE_DEFAULT",MODE_PRIVATE);
        // -1 means no ad-free expiry is stored. The banner shows only when it exists, no ad-free
        // period is running and ad removal was not bought.
        long removeAdTime=pref.getLong("KEY_NO_AD_EXPIRE",-1);
        if (adView != null && (removeAdTime == -1 || System.currentTimeMillis() >= removeAdTime) && !pref.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if(adView!=null) {
            adView.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing running lets the game thread leave its loop after its current tick.
        stopGame();
        clickSound.release();
        if (adView != null) {
            adView.destroy();
        }
    }
}
