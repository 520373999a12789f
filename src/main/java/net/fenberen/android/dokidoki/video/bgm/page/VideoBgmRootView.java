package net.fenberen.android.dokidoki.video.bgm.page;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * View contract for the dialog-style host of the picker.
 */
public interface VideoBgmRootView extends DokiView {
}
