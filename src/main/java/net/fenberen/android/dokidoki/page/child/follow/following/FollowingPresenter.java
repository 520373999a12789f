package net.fenberen.android.dokidoki.page.child.follow.following;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class FollowingPresenter<V extends FollowingView> extends AppPresenter<V> {
}
