package net.fenberen.android.dokidoki.page.child.follow.following.following;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class FollowingListPresenter<V extends FollowingListView> extends AppPresenter<V> {
}
