package net.fenberen.android.dokidoki.page.child.follow.following;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of FollowingRootFragment makes on it.
 */
public interface FollowingView extends DokiView {

    /**
     * Selects the tab at pos; the presenter opens on 1, the followed tab.
     */
    void setCurrentTab(int pos);
}
