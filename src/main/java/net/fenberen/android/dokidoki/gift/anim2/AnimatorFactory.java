/*
 * Builds Android property animators for views: three float animators with a linear interpolator, a
 * duration and a start delay, and a curve animator that moves a view along a quadratic Bézier path
 * computed by BezierPointEvaluator. None of the returned animators is started, so callers must
 * call start() themselves, possibly after combining them.
 */
package net.fenberen.android.dokidoki.gift.anim2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * @Desc 属性动画工厂类
 */

public class AnimatorFactory {

    /**
     * Animates the view's alpha through values; a single value animates from the current alpha to
     * it, so passing only 0f fades out from wherever the view is.
     */
    public static Animator createAlphaAnimator(View view, long duration, long delay, float ... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Same setup for any named float property, returned as ObjectAnimator so callers can keep
     * configuring it without a cast.
     */
    public static ObjectAnimator createPropertyAnimator(View view, String propertyName, long duration, long delay, float ... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

    public static Animator createFloatAnimator(View view, String propertyName, long duration, long delay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());

        return animator;
    }

    /**
     * Returns null when the view or either point is null. The control point sits midway between
     * the two x values and controlPadding dp, converted by DensityUtils.dpToPx, past the start y;
     * with start (0, 400), end (400, 0) and 100 px of padding it is (200, 500).
     */
    public static ValueAnimator createCurveAnimator(final View view, Point startPoint, Point endPoint, long duration, int controlPadding, Interpolator interpolator) {
        if (view == null || startPoint == null || endPoint == null) {
            return null;
        }

        int controlX = (startPoint.x + endPoint.x) / 2;
        int controlY = startPoint.y + DensityUtils.dpToPx(view.getContext(), controlPadding);
        final Point controlPoint = new Point(controlX, controlY);

        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(controlPoint), startPoint, endPoint);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);

        // Each update moves the view's top-left corner to the evaluated point, in the coordinates
        // that setX and setY use.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
            }
        });

        return animator;
    }

}
