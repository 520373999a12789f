// Replacement for Fragmentation's SupportFragmentDelegate: only the animation timing callers read.
package me.yokeyword.fragmentation;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment mSupport;

    SupportFragmentDelegate(ISupportFragment support) {
        mSupport = support;
    }

    public FragmentAnimator getFragmentAnimator() {
        return SupportHelper.animatorOf(mSupport);
    }

    public long getEnterAnimDuration() {
        return duration(getFragmentAnimator().getEnter());
    }

    public long getExitAnimDuration() {
        return duration(getFragmentAnimator().getExit());
    }

    private long duration(int animRes) {
        if (animRes == 0 || !(mSupport instanceof Fragment) || ((Fragment) mSupport).getContext() == null) {
            return 0;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(((Fragment) mSupport).getContext(), animRes);
            return animation.getStartOffset() + animation.getDuration();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
