package net.fenberen.android.dokidoki.page.child.debug;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Presenter of the live video/audio debug settings page; the page edits DebugConfig directly.
 */
public class LiveVideoSettingPresenter extends DokiBasePresenter<DokiView> {
}
