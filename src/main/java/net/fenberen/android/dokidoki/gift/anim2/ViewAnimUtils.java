/*
 * Helpers that start a view's AnimationDrawable once, clear an ImageView, and move a view along a
 * quadratic Bézier curve from a start to an end point, notifying a ViewListener when the move
 * ends. Both curve methods build the animator with BezierPointEvaluator, set x and y on every
 * update and start it at once.
 */
package net.fenberen.android.dokidoki.gift.anim2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.mikepenz.materialize.util.UIUtils;

import net.fenberen.android.dokidoki.gift.callback.view.ViewListener;

public class ViewAnimUtils {

    /**
     * Does nothing unless the current image drawable is an AnimationDrawable; setOneShot(true)
     * makes it stop on its last frame instead of repeating.
     */
    public static void startDrawableAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.setOneShot(true);
            animationDrawable.start();
        }
    }

    /**
     * Removes both the background and the image content, leaving the view empty.
     */
    public static void clearImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setBackgroundDrawable(null);
        imageView.setImageBitmap(null);
    }


    /**
     * Control point: x midway between start and end, y the start y plus controlPadding converted
     * from dp to pixels; start (100, 800) and end (500, 200) give x 300. Returns without animating
     * when the view or a point is null.
     */
    public static void animateCurve(final View view, Point startPoint, Point endPoint, long duration, int controlPadding, Interpolator interpolator, final ViewListener listener) {
        if (view == null || startPoint == null || endPoint == null) {
            return;
        }

        int controlX = (startPoint.x + endPoint.x) / 2;
        int controlY = (int) (startPoint.y + UIUtils.convertDpToPixel(controlPadding, view.getContext()));
        final Point controlPoint = new Point(controlX, controlY);

        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(controlPoint), startPoint, endPoint);
        animator.setDuration(duration);
        // onAnimationEnd also runs after cancel(), so the listener hears about a cancelled move
        // too.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onViewReady(view);
                }
            }
        });
        animator.setInterpolator(interpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
            }
        });

        animator.start();
    }

    /**
     * Same as animateCurve, but the caller supplies the control point, so the curve can bend
     * anywhere instead of only relative to the start y.
     */
    public static void animateCurveWithControl(final View view, Point startPoint, Point endPoint, long duration, final Point controlPoint, Interpolator interpolator, final ViewListener listener) {
        if (view == null || startPoint == null || endPoint == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(controlPoint), startPoint, endPoint);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onViewReady(view);
                }
            }
        });
        animator.setInterpolator(interpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                view.setX(point.x);
                view.setY(point.y);
            }
        });

        animator.start();
    }

}
