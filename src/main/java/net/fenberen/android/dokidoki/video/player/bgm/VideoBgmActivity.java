/*
 * Dialog-style fragment that hosts the background-music picker. It creates
 * VideoBgmActivityPresenter and loads VideoBgmTabsFragment into its fragment_container as the
 * root. While its content enters over 200 ms at a linear rate, the screen behind is dimmed with
 * the black_a70 mask. A back press closes the whole picker, and the presenter closes it once a
 * valid music pick arrives on the event bus.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.fenberen.android.dokidoki.app.AppDialogStyleFragment;
import net.fenberen.android.lib_core.R;

public class VideoBgmActivity extends AppDialogStyleFragment<VideoBgmActivityPresenter> implements VideoBgmActivityView {

    public static VideoBgmActivity newInstance() {
        return new VideoBgmActivity();
    }

    @Override
    protected VideoBgmActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmActivityPresenter();
    }

    @Override
    protected boolean isPreFragmentVisible() {
        return false;
    }

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493155;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadRootFragment(R.id.fragment_container, VideoBgmTabsFragment.newInstance());
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    protected int getMaskColorRes() {
        return R.color.black_a70;
    }

    @Override
    protected int getContentEnterDuration() {
        return 200;
    }

    @Override
    protected Interpolator getContentEnterInterpolator() {
        return new LinearInterpolator();
    }
}
