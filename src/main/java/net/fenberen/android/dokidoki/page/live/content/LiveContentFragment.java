/*
 * A fragment whose views, listeners and initial state are left empty. It creates a
 * LiveContentPresenter through an overridable factory method, stops the fragment from taking
 * clicks once its activity exists, and turns off transition animations.
 */
package net.fenberen.android.dokidoki.page.live.content;

import android.os.Bundle;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.lib_core.base.BasePresenter;

public class LiveContentFragment extends DokiBaseFragment implements LiveContentView {


    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static LiveContentFragment newInstance() {
        return new LiveContentFragment();
    }

    /**
     * Subclasses can override this to supply a different presenter, because createPresenter only
     * delegates here.
     */
    protected LiveContentPresenter newPresenter(Bundle savedInstanceState) {
        return new LiveContentPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_live_content;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated so the base fragment's setup finishes before clicking
        // is turned off.
        setFragmentClickable(false);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Zero resource ids for enter, exit, pop-enter and pop-exit, so this fragment gets no
        // transition animation.
        return new FragmentAnimator(0 ,0,0 ,0);
    }
}
