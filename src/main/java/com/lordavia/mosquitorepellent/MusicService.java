/*
 * A bound service that plays one sound at a time: either a generated tone through ToneGenerator or
 * a looping raw resource through MediaPlayer. Clients bind, reach the service through LocalBinder,
 * then call startPlayback and stopPlayback. The playing flag reports the last request rather than
 * the player's real state. onCreate must run before any playback call, because stopPlayback reads
 * the tone generator it creates.
 */
package com.lordavia.mosquitorepellent;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.lordavia.mosquitorepellent.pro.R;

public class MusicService extends Service {


    ToneGenerator toneGenerator;

    private boolean playing=false;
    MediaPlayer mediaPlayer;



    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        toneGenerator = new ToneGenerator();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    public void startPlayback(String source,int frequency){
        // Stopping first keeps a new request from overlapping the previous sound, whichever kind
        // it was.
        stopPlayback();
        // A source other than "start" or "mediaPlayer" plays nothing but still leaves playing set
        // to true.
        if (source.equals("start")) {
            toneGenerator.startTone(frequency);
        }else if(source.equals("mediaPlayer")){
            mediaPlayer = MediaPlayer.create(MusicService.this, R.raw.bat);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        playing=true;
    }
    public void stopPlayback(){
        playing=false;
        // Releasing and nulling the player makes repeated stops harmless and lets the next
        // "mediaPlayer" request create a fresh one.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(!toneGenerator.isStopped()) {
            toneGenerator.stopTone();
        }
    }

    public boolean isPlaying(){
        return playing;
    }
}
