package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of NewFamilyFragment makes on it.
 */
public interface NewFamilyView extends DokiView {

    void setApplyCount(int count);

    void setInviteCount(int count);

    void selectTab(int tabIndex);
}
