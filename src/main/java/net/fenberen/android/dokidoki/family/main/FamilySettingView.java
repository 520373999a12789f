package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;

/**
 * Screen contract used by FamilySettingPresenter.
 */
public interface FamilySettingView extends DokiView {

    /**
     * isFamilyAdmin is true when the family belongs to the logged-in user.
     */
    void showFamilyInfo(FamilySummary familySummary, boolean isFamilyAdmin);

    void showPushState(FamilyPushBean bean);

    void showApplyCount(int applyCount);

    void showApplyJoinPage();
}
