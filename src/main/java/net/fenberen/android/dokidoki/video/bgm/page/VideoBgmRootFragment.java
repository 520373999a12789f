/*
 * Hosts the music picker inside a dialog-style fragment whose container holds the main picker
 * page. The overridden hooks give the base dialog its mode, its mask color resource, a content
 * enter duration of 200 with a linear interpolator, and a flag marking the previous fragment as
 * not visible. The back key finishes this fragment and consumes the event. The main page's close
 * button also finishes this fragment when this fragment is its parent.
 */
package net.fenberen.android.dokidoki.video.bgm.page;

import android.os.Bundle;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseDialogStyleFragment;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivityPresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivityView;

public class VideoBgmRootFragment extends DokiBaseDialogStyleFragment<VideoBgmActivityPresenter> implements VideoBgmActivityView {
    @Override
    protected VideoBgmActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoBgmActivityPresenter();
    }

    public static VideoBgmRootFragment newInstance() {
        return new VideoBgmRootFragment();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_video_bgm_root;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Only the main page is loaded here. Category pages are started from that page.
        VideoBgmFragment videoBgmFragment = VideoBgmFragment.newInstance();
        loadRootFragment(R.id.fragment_container, videoBgmFragment);
    }

    @Override
    protected int getMode() {
        return 0;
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

    @Override
    protected boolean isPreFragmentVisible() {
        return false;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true after finishing, so the back key goes no further.
        finish();
        return true;
    }
}
