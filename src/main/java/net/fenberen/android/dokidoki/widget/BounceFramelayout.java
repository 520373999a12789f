/*
 * A FrameLayout that shrinks to 90% on touch down and springs back to full size on release or
 * cancel, then passes every event on to normal FrameLayout handling.
 */
package net.fenberen.android.dokidoki.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class BounceFramelayout extends FrameLayout {

    /**
     * True between DOWN and UP or CANCEL; while it is true, spring updates are ignored so they
     * cannot undo the press scale.
     */
    private boolean actionDown;

    public BounceFramelayout(Context context) {
        this(context, null, 0);
    }

    public BounceFramelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isActionDown() {
        return actionDown;
    }

    /**
     * The flag is read by spring updates, so setting it true from outside freezes any running
     * spring-back.
     */
    public final void setActionDown$app_googleRelease(boolean actionDown) {
        this.actionDown = actionDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN scales down; UP and CANCEL spring back to the original size and clear actionDown.
        switch (event.getAction()) {
            // event.getAction() is compared directly, so a DOWN that carries a pointer index is
            // not matched by these cases.
            case MotionEvent.ACTION_DOWN:
                actionDown = true;
                scaleDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                springBack();
                // Cleared after the spring is created, and the spring's updates check this flag
                // before writing the scale.
                actionDown = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 松手后以弹簧效果恢复到原始大小
    private void springBack() {
        // Each release creates a new spring system and spring.
        Spring spring = SpringSystem.create().createSpring();
        // The spring starts at 0.9, the scale reached by scaleDown, whatever the view's scale
        // actually is at release.
        spring.setCurrentValue(0.9);
        // Tension 140 and friction 7 in Rebound's config, giving a springy settle that can pass
        // 1.0 briefly before resting there.
        spring.setSpringConfig(new SpringConfig(140.0, 7.0));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                // A new press sets the flag, so a spring still settling stops changing the scale
                // while the scale-down runs.
                if (!isActionDown()) {
                    float value = (float) spring.getCurrentValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            }
        });
        // Setting the end value starts the spring's motion from 0.9 towards 1.0.
        spring.setEndValue(1.0);
    }

    /**
     * Two separate 160 ms animators take X and Y scale from 1 to 0.9, always starting from 1.
     */
    private void scaleDown() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f);
        scaleX.setDuration(160);
        scaleX.start();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f);
        scaleY.setDuration(160);
        scaleY.start();
    }
}
