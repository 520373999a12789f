/*
 * Shows an image that spins endlessly about its center while the view is visible. init loads the
 * drawable from an attribute, falling back to a default resource id, fits it to the view, and
 * builds a two-second linear rotation that restarts forever. The setVisibility override starts the
 * rotation on VISIBLE and clears it otherwise. setSize can pin the measured size in place of
 * normal measuring.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenberen.android.dokidoki.R;

/**
 * 中间的loading，
 * 通过 setVisibility(VISIBLE/GONE)调用来打开或关闭动画
 */
public class CircularProgressBar extends AppCompatImageView {
    /**
     * Fixed size from setSize; while either is zero onMeasure defers to the superclass.
     */
    int width;
    int height;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    RotateAnimation rotateAnimation;

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0);
        int imageResId = typedArray.getResourceId(0, 2131232719);
        setImageResource(imageResId);
        setScaleType(ImageView.ScaleType.FIT_CENTER);

        // animation
        if (rotateAnimation == null) {
            // Pivot values of 0.5 relative to self rotate about the view's center.
            rotateAnimation = new RotateAnimation(0.f, 360.f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        }

        // Starts at construction only if the view is already visible.
        if (getVisibility() == VISIBLE) {
            startAnimation(rotateAnimation);
        }
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width != 0 && height != 0)
            setMeasuredDimension(width, height);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSize(int measureWidth, int measureHeight) {
        this.width = measureWidth;
        this.height = measureHeight;
        // The raw values are passed as measure specs, but onMeasure ignores specs once both fields
        // are non-zero.
        measure(measureWidth, measureHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE stop the rotation; VISIBLE restarts it from zero degrees.
        if (visibility == VISIBLE) {
            startAnimation(rotateAnimation);
        } else {
            clearAnimation();
        }
    }
}
