/*
 * Calls the settings presenter makes to fill the screen: the red-dot count, the owner-dependent
 * bars, the push state, and navigation to the apply list.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;

public interface FamilySettingsView extends AppView {
    void updateNewFriendsCount(int inviteCount);

    void navigateToApplyList();

    void showSummary(FamilySummary summary, boolean isValidLoginUser);

    void showPushSetting(FamilyPushBean item);
}
