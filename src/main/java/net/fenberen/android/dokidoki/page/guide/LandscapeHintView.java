/*
 * Shows a tap-to-dismiss hint bubble centred above a target view, with the same lifecycle as the
 * portrait hint but no arrow. It starts invisible, and on attach it posts its placement to run
 * after layout, then shows itself, starts a vertical bob and schedules its own removal after
 * duration milliseconds. The vertical position comes from the target's window coordinates, the
 * horizontal position from the target's x in its parent. The layout-params type is chosen by this
 * bubble's own parent.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

@Deprecated
public class LandscapeHintView extends FrameLayout {
    private TextView textView;
    private View targetView;
    /**
     * Milliseconds until automatic removal; read only in onAttachedToWindow, so set it before
     * attaching.
     */
    private int duration = 5000;
    private ViewGroup parentView;
    private ObjectAnimator animator;

    public LandscapeHintView(Context context) {
        this(context, null);
    }

    public LandscapeHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View content = inflate(context, R.layout.view_landscape_hint, this);
        textView = content.findViewById(R.id.cs_view_hint_text);
        setOnClickListener(view -> dismiss());
        // Kept INVISIBLE, not GONE, so it is still measured and its size is ready for the posted
        // placement.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            updatePosition();
            setVisibility(VISIBLE);
        });
        animator = startTranslationAnimation(this);
        // Fires once per attach, whether or not the user has tapped the bubble away already.
        postDelayed(() -> dismissReferenced(new WeakReference<>(this)), duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void dismiss() {
        CommonUtils.removeFromParent(this);
    }

    public static void dismissReferenced(WeakReference<View> ref) {
        if (ref != null) {
            CommonUtils.removeFromParent(ref.get());
        }
    }

    public static ObjectAnimator startTranslationAnimation(View view) {
        if (view == null) return null;
        // Starts 5dp below rest and returns, bobbing between rest and 5dp lower, one second each
        // way, forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationY", DisplayUtils.dpToPx(5.0F), 0);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.start();
        return animator;
    }

    private void updatePosition() {
        if (targetView == null) {
            return;
        }

        /**
         * Layout the text view above the targetView.
         */
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Window y minus the bubble height, the target height and a 5dp gap; for example 400 - 60
        // - 40 - 10 (5dp at density 2) = 290, applied as a top margin in the parent.
        float y = location[1] - getHeight() - targetView.getHeight() - DisplayUtils.dpToPx(5.0F);
        // Centres the bubble on the target with integer halves: target x 100, width 41 and bubble
        // width 200 give 100 + 20 - 100 = 20, and a negative result clamps to 0.
        float x = targetView.getX() + targetView.getWidth()/2 - getWidth()/2;
        if (x < 0) {
            x = 0;
        }

        // Refreshed on each placement; a parent that isn't a ViewGroup, or one of a type not
        // listed, leaves the margins unchanged.
        parentView = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (parentView instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (parentView instanceof ConstraintLayout) {
            // ConstraintLayout params are set through their MarginLayoutParams base, the only part
            // setMargins needs.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        }
    }

}
