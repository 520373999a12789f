/*
 * Shows a tap-to-dismiss hint bubble above a target view, with an arrow under the target's middle
 * and a steady vertical bob. The bubble starts invisible. On attach it posts its placement to run
 * after layout, when its own width and height are known, then shows itself, starts the bob and
 * schedules its own removal. The target, text and duration must be set before the view is
 * attached, because attach reads them once. Detach cancels the animator.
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
public class HintViewAbove extends FrameLayout {
    private TextView textView;
    private View arrowView;
    private View targetView;
    /**
     * Time in milliseconds before the bubble removes itself; read only when the view is attached.
     */
    private int duration = 5000;
    private ObjectAnimator animator;

    public HintViewAbove(Context context) {
        this(context, null);
    }

    public HintViewAbove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintViewAbove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View content = inflate(context, R.layout.view_hint, this);
        textView = content.findViewById(R.id.cs_view_hint_text);
        arrowView = findViewById(R.id.cs_view_hint_position_arrow);
        setOnClickListener(view -> dismiss());
        // INVISIBLE rather than GONE keeps the bubble in measure and layout, so getWidth and
        // getHeight are real once the posted placement runs, and it never flashes at its default
        // position.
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
        // Removes the bubble duration milliseconds after each attach, even if a tap already
        // dismissed it.
        postDelayed(() -> dismissReferenced(new WeakReference<>(this)), duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animation so it doesn't keep running on a removed view.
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

    /**
     * Moves the view from 5dp above its rest position down to rest and back, one second each way,
     * with no end, so a full cycle takes two seconds.
     */
    public static ObjectAnimator startTranslationAnimation(View view) {
        if (view == null) return null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationY", DisplayUtils.dpToPx(-5.0F), 0);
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
        float y = targetView.getTop() - getHeight() - DisplayUtils.dpToPx(5.0F);
        // The bubble's right edge sits 10dp left of the target's right edge; for example, target
        // right 300, bubble width 200 and 10dp = 20px give x = 80, and a bubble wider than that
        // gap clamps to 0, while y may go negative.
        float x = targetView.getRight() - getWidth() - DisplayUtils.dpToPx(10.0F);
        if (x < 0) {
            x = 0;
        }

        // The branch follows the target parent's type, and the cast assumes this bubble shares a
        // parent of that type, so margins and the target's getTop/getRight use the same origin;
        // any other parent leaves the margins unchanged.
        if (targetView.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (targetView.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        } else if (targetView.getParent() instanceof ConstraintLayout) {
            // ConstraintLayout params are set through their MarginLayoutParams base, which is all
            // setMargins needs.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(layoutParams);
        }

        /**
         * Layout the arrow view above the middle of the targetView.
         */
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // The arrow is centred on the target, relative to this bubble's x, using integer halves.
        // For example, target left=100, bubble x=60, target width=40 and arrow width=10 give
        // 100-60+20-5=55.
        arrowView.setX(targetView.getLeft() - x + targetView.getWidth() / 2 - arrowView.getWidth() / 2);
    }

}
