package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.page.child.follow.follower.FollowerPresenter;

/**
 * Presenter of the new-fans page: the follower list of the user passed to NewFunsListFragment.
 */
public class NewFunsListPresenter extends FollowerPresenter {
}
