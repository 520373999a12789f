/*
 * Handles the reply to a karaoke on/off request: on success it copies the requested state into the
 * current show's karaEnabled as 1 or 0, provided LiveManager holds a valid show.
 */
package net.fenberen.android.dokidoki.music.settings;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.live.LiveManager;

class KaraokeEnabledCallback extends ApiCallback<Object> {

    final boolean enabled;

    KaraokeEnabledCallback(MusicSettingsFragment fragment, boolean enabled) {
        this.enabled = enabled;
    }

    @Override public void onSuccess(Object o) {
        if (LiveManager.getInstance().hasValidShow()) {
            LiveManager.getInstance().getCurrentShow().karaEnabled = enabled ? 1 : 0;
        }
    }
}
