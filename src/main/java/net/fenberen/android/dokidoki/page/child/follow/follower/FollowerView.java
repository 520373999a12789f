package net.fenberen.android.dokidoki.page.child.follow.follower;

import net.fenberen.android.dokidoki.page.child.follow.FollowView;

/**
 * The follower list of a user.
 */
public interface FollowerView extends FollowView {
}
