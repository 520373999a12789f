/*
 * Elastic easing: a sine of period 0.4 damped by 2^(-10x), plus 1; x=0 gives 0.
 */
package net.fenberen.android.dokidoki.gift.anim2;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float x) {
        return (float) (Math.pow(2, -10 * x) * Math.sin((x - 0.1) * (2 * Math.PI) / 0.4) + 1);
    }

}
