package net.fenberen.android.dokidoki.page.child.follow.following.following;

import net.fenberen.android.dokidoki.app.AppView;

public interface FollowingListView extends AppView {
}
