/*
 * Reports that the download for a URL was cancelled or failed; it is valid even when the URL is
 * null.
 */
package net.fenberen.android.dokidoki.dialog.share;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoDownloadRemovedEvent extends BaseEvent {

    public String url;

    public VideoDownloadRemovedEvent(String url) {
        this.url = url;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
