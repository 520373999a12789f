package net.fenberen.android.dokidoki.page.main.home.follow;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;

/**
 * View side of FollowMainPresenter: the follow channel with its live and video tabs.
 */
public interface FollowMainView extends DokiView {

    /** 0 live list, 1 video list. */
    void selectTab(int pos);

    /** Builds the two tab pages. */
    void showLoadSuccess();

    /** Badge of unseen videos on the video tab; 0 hides it. */
    void updateVideoCount(int pendingCount);

    /** The campaign entrance of the follow channel; null hides it. */
    void showActivityEntrance(ActivityEntranceInfo entranceInfo);
}
