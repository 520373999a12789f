/*
 * Evaluates a quadratic Bézier curve between the start and end points, bent toward the fixed
 * control point given at construction.
 */
package net.fenberen.android.dokidoki.gift.anim2;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * @Desc 贝塞尔曲线 属性动画估值器
 */

public class BezierPointEvaluator implements TypeEvaluator<Point> {

    private Point controlPoint = null;

    public BezierPointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        // Start (0,0), control (100,200), end (200,0) at t=0.5 gives (100,100); fractions are
        // truncated.
        int x = (int) ((1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controlPoint.x + t * t * endValue.x);
        int y = (int) (startValue.y * (1 - t) * (1 - t) + controlPoint.y * 2 * t * (1 - t) + t * t * endValue.y);
        return new Point(x, y);
    }
}
