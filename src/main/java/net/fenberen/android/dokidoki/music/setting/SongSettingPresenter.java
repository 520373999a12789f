package net.fenberen.android.dokidoki.music.setting;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * The settings page sends its own requests from the switch listeners; nothing is loaded here.
 */
public class SongSettingPresenter extends DokiBasePresenter<SongSettingView> {
}
