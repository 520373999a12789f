package net.fenberen.android.dokidoki.page.child.follow.following;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * Calls the presenter of FollowingRootFragment makes on it.
 */
public interface FollowingView extends AppView {

    void setCurrentTab(int pos);
}
