package net.fenberen.android.dokidoki.page.child.follow.following.following;

import net.fenberen.android.dokidoki.page.child.follow.FollowView;

/**
 * The list of users a user follows.
 */
public interface FollowingListView extends FollowView {
}
