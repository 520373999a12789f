package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * Presenter of the new-fans tab host; the page itself only holds the follower list pager.
 */
public class NewFunsPresenter extends DokiBasePresenter<NewFunsView> {
}
