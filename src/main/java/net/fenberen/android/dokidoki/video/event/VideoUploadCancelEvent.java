package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The user left the upload flow without publishing.
 */
public class VideoUploadCancelEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        // Carries no data, so nothing can make it invalid.
        return true;
    }
}
