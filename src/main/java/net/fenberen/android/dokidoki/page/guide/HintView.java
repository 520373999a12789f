/*
 * A hint bubble with text and an optional 30dp image, placed just below a target view. Callers set
 * the target, text, image and duration, then attach it, for example with reattachToParent. On
 * attach it posts a positioning step that runs after layout, starts an endless bobbing animation
 * and schedules its own removal after duration milliseconds. Detaching cancels the animation.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class HintView extends FrameLayout {

    private TextView textView;
    private SimpleDraweeView imageView;
    private View targetView;
    /**
     * Milliseconds before removal; it is read when the view is attached, so set it before
     * attaching.
     */
    private int duration = 5000;
    private ObjectAnimator animator;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.view_chat_hint, this);
        textView = rootView.findViewById(R.id.hint_text);
        imageView = rootView.findViewById(R.id.image_view);

        setOnClickListener(v -> dismiss());
        // Hidden until updatePosition has placed it.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs after layout, so the view's own width is known when centering.
        post(() -> {
            updatePosition();
            setVisibility(VISIBLE);
        });

        animator = startTranslationAnimation(this);
        // Removal is always scheduled; dismissView takes the view wrapped in a WeakReference.
        postDelayed(() -> HintView.dismissView(new WeakReference<>(HintView.this)), duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void updatePosition() {
        if (targetView == null) {
            return;
        }
        // 5dp below the target's bottom edge, and centered on the target horizontally using
        // integer halves of the widths.
        float y = this.targetView.getY() + this.targetView.getHeight() + DisplayUtils.dpToPx(5.0F);
        float x = this.targetView.getX() + this.targetView.getWidth() / 2 - getWidth() / 2;
        // Clamped only on the left edge.
        if (x < 0) {
            x = 0;
        }

        // The params cast must match the target's parent type; any other parent type leaves the
        // margins unchanged.
        if (this.targetView.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(params);

        } else if (this.targetView.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(params);

        } else if (this.targetView.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(params);
        } else if (this.targetView.getParent() instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
            params.setMargins((int) x, (int) y, 0, 0);
            setLayoutParams(params);
        }
    }

    /**
     * Adds this view as the last child of the target's parent, so it is drawn on top. If it is
     * already a child it is removed first, which also restarts the animation and the removal timer
     * through detach and attach. It must not have a different parent, or addView throws.
     */
    public void reattachToParent() {
        if (targetView == null) {
            return;
        }
        if (!(targetView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentViewGroup = (ViewGroup) targetView.getParent();
        if (parentViewGroup == null) {
            return;
        }
        if (parentViewGroup.indexOfChild(this) >= 0) {
            parentViewGroup.removeView(this);
        }
        parentViewGroup.addView(this);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Invalid info is ignored and the image view keeps its current visibility; otherwise the image
     * loads at 30dp square and becomes visible.
     */
    public void setImage(ImageInfo imageInfo) {
        if (!ImageInfo.isValid(imageInfo)) {
            return;
        }
        ImageManager.loadImageToView(imageInfo, imageView,
                DisplayUtils.dpToPx(30.0F),
                DisplayUtils.dpToPx(30.0F));
        imageView.setVisibility(VISIBLE);
    }

    public static ObjectAnimator startTranslationAnimation(View view) {
        if (view == null) {
            return null;
        }
        // Starts 5dp above its resting place and bobs back to 0, reversing each second without
        // end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "TranslationY", DisplayUtils.dpToPx(-5.0F), 0);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(1000);
        anim.start();
        return anim;
    }

    public void dismiss() {
        CommonUtils.removeFromParent(this);
    }

    /**
     * Static, so delayed tasks can call it; a null reference is ignored.
     */
    public static void dismissView(WeakReference<View> view) {
        if (view != null) {
            CommonUtils.removeFromParent(view.get());
        }
    }
}
