/*
 * Posted when a video download begins for a URL; it is valid even when the URL is null.
 */
package net.fenberen.android.dokidoki.dialog.share;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoDownloadStartEvent extends BaseEvent {

    public String url;

    public VideoDownloadStartEvent(String url) {
        this.url = url;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
