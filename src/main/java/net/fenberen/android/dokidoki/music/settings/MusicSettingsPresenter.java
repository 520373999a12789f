/*
 * Presenter for the music settings screen; it adds nothing to AppPresenter.
 */
package net.fenberen.android.dokidoki.music.settings;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class MusicSettingsPresenter extends AppPresenter<MusicSettingsView> {
}
