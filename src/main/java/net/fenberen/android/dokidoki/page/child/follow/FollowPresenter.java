package net.fenberen.android.dokidoki.page.child.follow;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class FollowPresenter<V extends FollowView> extends AppPresenter<V> {
}
