package net.fenberen.android.dokidoki.page.child.follow.follower;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class FollowerPresenter<V extends FollowerView> extends AppPresenter<V> {
}
