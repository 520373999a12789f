/*
 * Base fragment that passes visibility changes to onLazyLoad only once its view exists, for pagers
 * that call setUserVisibleHint. A visible hint that arrives before onViewCreated sets
 * pendingVisibleLoad. onViewCreated then replays it as onLazyLoad(true) if the fragment is still
 * visible. Hints that arrive after the view exists go straight to onLazyLoad with the visibility
 * flag.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppPresenter;

public abstract class LazyLoadFragment<P extends AppPresenter>  extends AppFragment<P> {

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    private boolean viewCreated = false;
    private boolean pendingVisibleLoad = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        viewCreated = true;

        super.onViewCreated(view, savedInstanceState);

        if (pendingVisibleLoad && getUserVisibleHint()) {
            pendingVisibleLoad = false;
            onLazyLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.out.println("morgan, ViewPagerFragment.setUserVisibleHint, 1, isVisibleToUser = [" + isVisibleToUser + "], hasCreateView = " + viewCreated);
        super.setUserVisibleHint(isVisibleToUser);
        // An invisible hint before the view exists is dropped and does not clear
        // pendingVisibleLoad. Because onViewCreated also checks getUserVisibleHint, a
        // visible-then-invisible sequence before creation still produces no load.
        if (!viewCreated && !isVisibleToUser) {
            return;
        }

        System.out.println("morgan, ViewPagerFragment.setUserVisibleHint, 2");
        if (isVisibleToUser && !viewCreated) {
            pendingVisibleLoad = true;
            return;
        }

        System.out.println("morgan, ViewPagerFragment.setUserVisibleHint, 3");
        if (isVisibleToUser) {
            onLazyLoad(true);
        } else {
            onLazyLoad(false);
        }
    }

    protected void onLazyLoad(boolean visible) { }
}
