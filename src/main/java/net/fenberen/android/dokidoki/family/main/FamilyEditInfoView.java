package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Screen contract used by FamilyEditInfoPresenter.
 */
public interface FamilyEditInfoView extends DokiView {

    /**
     * titleRes is the edit type (R.string.Family_FamilyName or
     * R.string.Family_FamilyDescriptionTitle); text is the current value.
     */
    void setInfo(int titleRes, String text);

    /**
     * Called only after a successful save, once the presenter's summary has been updated.
     */
    void close();
}
