/*
 * Presenter for the audio settings screen, adding nothing to AppPresenter's behaviour.
 */
package net.fenberen.android.dokidoki.debug;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class AudioSettingsPresenter extends AppPresenter<AppView> {
}
