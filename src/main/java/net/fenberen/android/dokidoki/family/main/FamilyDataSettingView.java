package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;

/**
 * Screen contract used by FamilyDataSettingPresenter.
 */
public interface FamilyDataSettingView extends DokiView {

    void showSummary(FamilySummary familySummary);
}
