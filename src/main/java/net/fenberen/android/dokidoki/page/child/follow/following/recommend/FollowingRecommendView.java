package net.fenberen.android.dokidoki.page.child.follow.following.recommend;

import net.fenberen.android.dokidoki.page.child.follow.FollowView;

/**
 * The list of anchors recommended to follow.
 */
public interface FollowingRecommendView extends FollowView {
}
