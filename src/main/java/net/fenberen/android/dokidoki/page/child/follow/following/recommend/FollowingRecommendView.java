package net.fenberen.android.dokidoki.page.child.follow.following.recommend;

import net.fenberen.android.dokidoki.app.AppView;

public interface FollowingRecommendView extends AppView {
}
