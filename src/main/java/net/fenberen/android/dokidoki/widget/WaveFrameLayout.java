/*
 * Hosts a WaveView2 inflated from a layout resource and pins it to the bottom-right corner with a
 * 50 dp bottom margin. Start and stop calls, under either name, are forwarded to its ring
 * animations.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class WaveFrameLayout extends FrameLayout {

    private WaveView2 waveView;

    public WaveFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public WaveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WaveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setId(R.id.wave_container);
        // Inflated with attachToRoot true, so the inflated views become children of this layout
        // and the wave view can be found by id.
        LayoutInflater.from(getContext()).inflate(2131493562, this, true);
        waveView = findViewById(R.id.wave_view);
        // Deferred with post, so gravity and margin are applied on the UI thread after
        // construction; the view is made visible only then.
        waveView.post(() -> {
            LayoutParams layoutParams = (LayoutParams) waveView.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.bottomMargin = DisplayUtils.dpToPx(50.0F);
            waveView.setLayoutParams(layoutParams);
            waveView.setVisibility(VISIBLE);
        });
    }

    public void setSwipe(boolean b) {
        ;
    }

    public void start() {
        waveView.startAnimations();
    }

    public void stop() {
        waveView.stopAnimations();
    }

    public void startWave() {
        start();
    }

    public void stopWave() {
        stop();
    }

    public WaveView2 getWaveView() {
        return waveView;
    }
}
