/*
 * Draws expanding, fading circles at the view's centre. While running, a ticker re-posts itself
 * every speed milliseconds to add a Ripple. Each Ripple derives its radius and alpha from its age.
 * onDraw drops ripples older than duration and keeps redrawing every 10 ms while any remain. stop
 * clears the running flag, which ends the ticker chain, and removes all ripples.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenberen.android.dokidoki.R;

public class WaveView extends View {

    private float initialRadius = 100;
    private float maxRadius = 200;
    private List<Ripple> ripples;
    /**
     * Lifetime of one ripple in milliseconds; it also scales the radius growth.
     */
    private long duration = 1500;
    private long lastRippleTime;
    /**
     * Interval in milliseconds between new ripples, used both by the ticker delay and by
     * addRipple's spacing check.
     */
    private int speed = 500;

    private boolean running;

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                postDelayed(ticker, speed);
            }
        }
    };

    private Interpolator interpolator;
    private Paint paint;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ripples = new ArrayList<>();
        interpolator = new LinearInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.WaveView, defStyleAttr, 0);

        initialRadius = a.getDimension(2, initialRadius);
        maxRadius = a.getDimension(1, maxRadius);
    }

    private void addRipple() {
        long now = System.currentTimeMillis();
        // If stop and start run before an earlier posted tick fires, two tick chains run at once;
        // this check still keeps ripples at least speed milliseconds apart.
        if (now - lastRippleTime < speed) return;
        Ripple ripple = new Ripple();
        ripples.add(ripple);
        invalidate();
        lastRippleTime = now;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            float radius = ripple.getRadius();
            // Ripples past their lifetime are removed during the same pass that draws the others.
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }    //removing old ripples

        if (ripples.size() > 0) {
            // A redraw roughly every 10 ms animates the ripples; it stops once the list is empty.
            postInvalidateDelayed(10);
        }
    }

    public void start() {
        if (!running) {
            running = true;
            ticker.run();
        }
    }

    public void stop() {
        running = false;
        ripples.clear();
        invalidate();
    }

    public void stopWave() {
        stop();
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Setting a colour also starts the ripples.
        start();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private class Ripple {

        private long startTime;

        Ripple() {
            startTime = System.currentTimeMillis();
        }

        float getRadius() {
            // With linear interpolation, initial 100, max 200 and duration 1500, a ripple 750 ms
            // old has time 0.5 and radius 150.
            float transformTime = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(transformTime) * (maxRadius - initialRadius);
        }

        int getAlpha() {
            float normalizedTime = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            // Alpha falls from 255 to 20 over a ripple's life; at radius 150 of 100..200 the
            // normalized time is 0.5, giving 255 - 117.5, truncated to 137.
            return (int) (255 - interpolator.getInterpolation(normalizedTime) * 235);
        }
    }
}
