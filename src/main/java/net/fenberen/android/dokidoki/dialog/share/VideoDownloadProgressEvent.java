/*
 * Carries the download percentage for one video URL; it counts as valid only when the progress is
 * between 0 and 100 and the URL is set.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoDownloadProgressEvent extends BaseEvent {

    public int progress;
    public String url;

    public VideoDownloadProgressEvent(int progress, String url) {
        this.progress = progress;
        this.url = url;
    }

    @Override
    public boolean isValid() {
        return progress >= 0 && progress <= 100 && !TextUtils.isEmpty(url);
    }
}
