package net.fenberen.android.lib_core.debug;

import android.os.Bundle;

import io.jaldenia.debugdrawer.commons.a_2;
import io.jaldenia.debugdrawer.commons.b_2;
import io.jaldenia.debugdrawer.commons.c_2;
import io.jaldenia.debugdrawer.view.DebugView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseFragment;

/**
 * Full-screen debug drawer page; the DebugView lifecycle calls follow the fragment's own.
 */
public class DebugToolFragment extends BaseFragment<DebugToolPresenter> implements DebugToolView {

    public static DebugToolFragment newInstance() {
        return new DebugToolFragment();
    }

    private DebugView mDebugView;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        mDebugView = (DebugView) findViewById(R.id.debug_view);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_debug_tool;
    }

    @Override
    protected DebugToolPresenter createPresenter(Bundle savedInstanceState) {
        return new DebugToolPresenter();
    }

    /**
     * Closes this page itself and returns true so the back press is consumed.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Each lifecycle hook calls super first and then forwards to mDebugView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mDebugView.a();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDebugView.b();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDebugView.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDebugView.d();
    }

    /**
     * Called by the presenter after the location permission request completes; the modules are
     * built with the host activity.
     */
    @Override
    public void initDebugModules() {
        mDebugView.a(new a_2(_mActivity),
                new b_2(_mActivity),
                new io.jaldenia.debugdrawer.timber.a_2(),
                new io.jaldenia.debugdrawer.fps.a_2(jp.wasabeef.takt.d_2.a(Framework.getApp())),
                new c_2(_mActivity),
                new io.jaldenia.debugdrawer.location.b_2(_mActivity),
                new io.jaldenia.debugdrawer.commons.d_2(_mActivity));
    }

}
