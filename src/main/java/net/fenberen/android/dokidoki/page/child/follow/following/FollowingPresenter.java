package net.fenberen.android.dokidoki.page.child.follow.following;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * Presenter of the following page (recommended and followed tabs); it opens on the followed tab.
 */
public class FollowingPresenter extends DokiBasePresenter<FollowingView> {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Tab 1 is the followed tab.
        mView.setCurrentTab(1);
    }

    public void onBackClick() {
        mView.finish();
    }
}
