package net.fenberen.android.dokidoki.page.main.home.follow;

/**
 * View side of the follow video tab (FollowVideoFragment). The presenter is the follow feed's
 * FollowVideoPresenter, so this is a FollowView with a pull-to-refresh that can be started.
 */
public interface FollowVideoView extends FollowView {

    /** Starts the pull-to-refresh animation and a refresh. */
    void startRefresh();
}
