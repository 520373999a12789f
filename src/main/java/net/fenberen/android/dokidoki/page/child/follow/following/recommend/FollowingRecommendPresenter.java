package net.fenberen.android.dokidoki.page.child.follow.following.recommend;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class FollowingRecommendPresenter<V extends FollowingRecommendView> extends AppPresenter<V> {
}
