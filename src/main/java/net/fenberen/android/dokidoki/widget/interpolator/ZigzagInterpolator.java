package net.fenberen.android.dokidoki.widget.interpolator;

import android.view.animation.Interpolator;

/**
 * Goes from 0 up to 1 in the first half and back down to 0 in the second half (a single zigzag),
 * so an animator set from a to b swings to b and returns to a.
 */
public class ZigzagInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // E.g. 0.25 gives 0.5, 0.5 gives 1, 0.75 gives 0.5 and 1 gives 0, so the animation ends
        // where it started.
        return input < 0.5f ? input * 2f : (1f - input) * 2f;
    }
}
