/*
 * Tab selection plus separate invite and friend badge counts, driven by NewFriendsTabPresenter.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.DokiBaseView;

public interface NewFriendsTabView extends DokiBaseView {

    void selectTab(int tab);

    void showInviteBadge(int count);

    void showFriendBadge(int count);
}
