package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * Calls the presenter of NewFamilyFragment makes on it.
 */
public interface NewFamilyView extends AppView {

    void setApplyCount(int count);

    void setInviteCount(int count);

    void selectTab(int tabIndex);
}
