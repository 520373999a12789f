/*
 * Reads the starting tab and inner tab from the extras, sets up the child fragments once the view
 * exists, and maps tab clicks to view calls.
 */
package net.fenberen.android.dokidoki.page.child.newfriends;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

public class NewFriendsPresenter extends DokiBasePresenter<NewFriendsView> {

    private int tab = 0;
    private int innerTab = 0;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        // Missing extras or missing keys leave both values at 0.
        if (extras != null) {
            tab = extras.getInt("tab");
            innerTab = extras.getInt("innerTab");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Fragments are set up before the starting tab is selected.
        mView.initFragments(savedInstanceState, tab, innerTab);
        mView.selectTab(tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showFriendsTab() {
        mView.selectTab(0);
        // Opening the friends tab clears the badge by setting its count to 0.
        mView.setBadgeCount(0);
    }

    public void showInvitesTab() {
        mView.selectTab(1);
        mView.showInnerTab(0);
    }
}
