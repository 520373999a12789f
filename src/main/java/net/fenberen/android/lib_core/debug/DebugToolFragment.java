/*
 * Screen that hosts a debug drawer view and slides in and out from the bottom. The DebugView comes
 * from the layout and receives start, resume, pause and stop calls forwarded from the fragment
 * lifecycle. Its modules (build, device, logging, FPS, network, location, settings) are attached
 * only when the presenter calls initDebugModules after its permission request finishes.
 */
package net.fenberen.android.lib_core.debug;

import android.os.Bundle;

import io.jaldenia.debugdrawer.commons.BuildModule;
import io.jaldenia.debugdrawer.commons.DeviceModule;
import io.jaldenia.debugdrawer.commons.NetworkModule;
import io.jaldenia.debugdrawer.commons.SettingsModule;
import io.jaldenia.debugdrawer.fps.FpsModule;
import io.jaldenia.debugdrawer.location.LocationModule;
import io.jaldenia.debugdrawer.timber.TimberModule;
import io.jaldenia.debugdrawer.view.DebugView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseFragment;

public class DebugToolFragment extends BaseFragment<DebugToolPresenter> implements DebugToolView {

    public static DebugToolFragment newInstance() {
        return new DebugToolFragment();
    }

    private DebugView mDebugView;

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // mDebugView is assigned only here, yet every lifecycle override and initDebugModules
        // dereference it, so those calls depend on this binding having already run.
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

    @Override
    public boolean onBackPressedSupport() {
        // Closes this fragment and returns true, so the back press is consumed and goes no
        // further.
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDebugView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDebugView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDebugView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDebugView.onStop();
    }

    @Override
    public void initDebugModules() {
        // The location module is added even when location permission was denied, because the
        // presenter calls this on any result.
        mDebugView.modules(new BuildModule(_mActivity),
                new DeviceModule(_mActivity),
                new TimberModule(),
                new FpsModule(jp.wasabeef.takt.Takt.stock(Framework.getApp())),
                new NetworkModule(_mActivity),
                new LocationModule(_mActivity),
                new SettingsModule(_mActivity));
    }

}
