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

    double samplesPerCycle;
    int frequency;
    byte[] waveBuffer=new byte[44100];
    int bufferLength;

    AudioTrack audioTrack;


    private volatile boolean stopped = false;

    private volatile boolean writing = false;

    private final Object lock = new Object();

    public ToneGenerator(){

    }
    public  void startTone(int freq){
        stopped=false;
        // For a non-positive freq no track is created and nothing plays, although stopped has
        // already been reset to false.
        if (freq > 0) {
            frequency = freq;
            // A fractional period keeps the tone at freq, for example 2.45 samples per cycle at
            // 18000 Hz. The buffer holds one second, freq whole cycles, so it repeats seamlessly.
            samplesPerCycle = 44100.0 / frequency;
            bufferLength = (int) Math.round(samplesPerCycle*frequency);
            audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC,44100,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_8BIT,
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
        // writing is set here, before the worker runs, and cleared by stopTone.
        if (!writing) {
            writing = true;
            // The worker writes only to the track it was started for.
            final AudioTrack track = audioTrack;
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs until stopped is set or a newer track replaces this one. In stream mode,
                    // write blocks, which paces this loop.
                    while (!stopped && track == audioTrack) {
                        if (track != null) {
                            track.write(waveBuffer, 0, bufferLength);
                        }
                    }
                }
            });
        }
    }

}
