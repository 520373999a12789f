package net.fenberen.android.dokidoki.page.child.follow.follower;

import net.fenberen.android.dokidoki.app.AppView;

public interface FollowerView extends AppView {
}
