// Replacement for Fragmentation's ISupportFragment (me.yokeyword:fragmentationx is not served):
// the fragment side of the single-activity navigation the app uses.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    /** Always adds a new instance. */
    int STANDARD = 0;
    /** Reuses the top fragment when it is of the same class (it gets onNewBundle). */
    int SINGLETOP = 1;
    /** Pops back to an existing fragment of the same class (it gets onNewBundle). */
    int SINGLETASK = 2;

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    @IntDef({STANDARD, SINGLETOP, SINGLETASK})
    @Retention(RetentionPolicy.SOURCE)
    @interface LaunchMode {
    }

    SupportFragmentDelegate getSupportDelegate();

    void post(Runnable runnable);

    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onNewBundle(Bundle args);

    boolean onBackPressedSupport();

    void start(ISupportFragment toFragment);

    void start(ISupportFragment toFragment, @LaunchMode int launchMode);
}
