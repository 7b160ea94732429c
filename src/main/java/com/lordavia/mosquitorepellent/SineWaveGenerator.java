/*
 * Fills the first bufferLength bytes of audioData with a sine wave of period samplesPerCycle,
 * offset to 0..254 for unsigned 8-bit PCM, and returns the same array.
 */
package com.lordavia.mosquitorepellent;

public class SineWaveGenerator {
    public static byte[] fillSineWave(byte[] audioData,double samplesPerCycle,int bufferLength) {
        int i;
        double angle;
        double max = 127;

        for (i = 0; i < bufferLength; ++i) {
            angle = 6.283 * (i % samplesPerCycle / samplesPerCycle);
            audioData[i] = (byte)(max * (1.0 - Math.sin(angle)));
        }
        return audioData;
    }
}
