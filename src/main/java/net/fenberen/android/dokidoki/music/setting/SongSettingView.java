package net.fenberen.android.dokidoki.music.setting;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The karaoke settings page; its switches act directly, so the presenter calls nothing on it.
 */
public interface SongSettingView extends DokiView {
}
