/*
 * View side of NewFriendsPresenter: tab and inner-tab selection, the badge count, and child
 * fragment setup from saved state.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBaseView;

public interface NewFriendsView extends DokiBaseView {

    void selectTab(int tab);

    void setBadgeCount(int count);

    void initFragments(Bundle savedInstanceState, int tab, int innerTab);

    void showInnerTab(int innerTab);
}
