/*
 * View type for the music settings screen; it declares nothing beyond AppView.
 */
package net.fenberen.android.dokidoki.music.settings;

import net.fenberen.android.dokidoki.app.AppView;

public interface MusicSettingsView extends AppView {
}
