package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Screen contract used by FamilyMessageNoPushPresenter. Each setter also unlocks both bars.
 */
public interface FamilyMessageNoPushView extends DokiView {

    void setAllNoPushChecked(boolean allNoPush);

    void setOnlyAnchorChecked(boolean onlyAnchor);
}
