package com.lordavia.mosquitorepellent;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lordavia.mosquitorepellent.common.MyApp;

/**
 * Streams a repeated 8-bit sine waveform through AudioTrack on an executor thread until stopTone
 * is called.
 */
public class ToneGenerator {

    int samplesPerCycle;
    int frequency;
    byte[] waveBuffer=new byte[44100];
    int bufferLength;

    AudioTrack audioTrack;


    private boolean stopped = false;

    private boolean writing = false;

    private final Object lock = new Object();

    public ToneGenerator(){

    }
    public  void startTone(int freq){
        stopped=false;
        // For a non-positive freq no track is created and nothing plays, although stopped has
        // already been reset to false.
        if (freq > 0) {
            frequency = freq;
            // Integer division, so freq must be at most 44100. For example, 18000 Hz gives 2
            // samples per cycle and bufferLength 36000, which never exceeds waveBuffer's 44100
            // bytes.
            samplesPerCycle = 44100 / frequency;
            bufferLength = samplesPerCycle*frequency;
            audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,44100,AudioFormat.CHANNEL_CONFIGURATION_STEREO,AudioFormat.ENCODING_PCM_8BIT,
                    bufferLength,AudioTrack.MODE_STREAM);
            waveBuffer = SineWaveGenerator.fillSineWave(waveBuffer,samplesPerCycle,bufferLength);//填充波形数据
            play();
        }

    }
    public  void play(){
        audioTrack.play();
        streamBuffer();
    }
    public  void stopTone(){
        // Further calls do nothing until the next startTone.
        if(!stopped&&audioTrack!=null) {
            stopped = true;
            writing = false;
            audioTrack.stop();
            audioTrack.release();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void streamBuffer() {
        // writing is set by the worker itself and cleared by stopTone.
        if (!writing) {
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    writing = true;
                    // Runs until stopped is set. In stream mode, write blocks, which paces this
                    // loop.
                    while (!stopped) {
                        if (audioTrack != null) {
                            audioTrack.write(waveBuffer, 0, bufferLength);
                        }
                    }
                }
            });
        }
    }

}
