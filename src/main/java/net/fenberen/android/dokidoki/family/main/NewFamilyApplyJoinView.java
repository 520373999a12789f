package net.fenberen.android.dokidoki.family.main;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Screen contract used by NewFamilyApplyJoinPresenter; the page only hosts the application list.
 */
public interface NewFamilyApplyJoinView extends DokiView {
}
