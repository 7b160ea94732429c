/*
 * Draws ripples that spread from the view's center. start runs a ticker that adds a Ripple every
 * speed ms while running is set. Each Ripple derives its radius and alpha from its age over
 * duration through the interpolator. onDraw drops expired ripples and keeps redrawing every 10 ms
 * while any remain, and stop clears them all at once.
 */
package com.lordavia.mosquitorepellent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 从中心向外扩散的波纹效果
 */
public class WaveView extends View {
    private int speed = 500;
    /**
     * Used as a fraction of the smaller side. For example, 0.85 on a 400x600 view gives maxRadius
     * 400*0.85/2 = 170.
     */
    private float maxRadiusRate = 0.85f;
    private float maxRadius;
    /**
     * Once setMaxRadius has been called, size changes no longer recompute maxRadius.
     */
    private boolean maxRadiusSet;

    private List<Ripple> waves = new ArrayList<>();

    private Paint paint;

    private boolean running;

    private long lastWaveTime;
    private long duration = 4000;

    /**
     * A ticker post already pending when stop runs just returns, because it checks running first.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addWave();
                postDelayed(ticker, speed);
            }
        }
    };

    private Interpolator interpolator = new LinearInterpolator();

    private float initialRadius;

    public WaveView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setStyle(Paint.Style style) {
        // The stroke width only shows with STROKE or FILL_AND_STROKE styles.
        paint.setStrokeWidth(10);
        paint.setStyle(style);
    }

    /**
     * 未手动设置最大半径时，按尺寸和占比重新计算最大半径
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A maxRadiusRate set after layout takes effect only at the next size change.
        if (!maxRadiusSet) {
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        if (!running) {
            running = true;
            // Running the ticker directly adds the first ripple at once instead of after speed ms.
            ticker.run();
        }
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> it = waves.iterator();
        while (it.hasNext()) {
            Ripple wave = it.next();
            float radius = wave.getRadius();

            if (System.currentTimeMillis() - wave.startTime < duration) {
                paint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                it.remove();
            }
        }

        if (waves.size() > 0) {
            // The redraw chain ends when the list empties. addWave's invalidate starts it again.
            postInvalidateDelayed(10);
        }
    }


    /**
     * 初始半径，默认为0
     */
    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    /**
     * 波纹持续的总时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    /**
     * 波纹产生的频率（毫秒）
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private void addWave() {
        long now = System.currentTimeMillis();
        // The time gap stops a quick stop and start, which leaves two ticker posts, from adding
        // ripples closer together than speed ms.
        if (now - lastWaveTime >= speed) {
            Ripple wave = new Ripple();
            waves.add(wave);
            invalidate();
            lastWaveTime = now;
        }
    }

    /**
     * 插值器，调整波纹的扩散速度
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    private class Ripple {
        private long startTime = System.currentTimeMillis();

        int getAlpha() {
            // With the linear interpolator, alpha is 255 at birth and 255*(1-0.5) = 127 at half
            // the duration.
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return (int) (255 * (1 - interpolator.getInterpolation(percent)));
        }

        float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // For example, initialRadius 20 and maxRadius 170 at half the duration give 20 +
            // 0.5*150 = 95.
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }
    }
}
