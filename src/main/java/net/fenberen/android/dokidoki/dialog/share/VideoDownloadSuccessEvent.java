/*
 * Carries the local path of a downloaded video with its URL; it is valid only when both are
 * non-empty.
 */
package net.fenberen.android.dokidoki.dialog.share;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoDownloadSuccessEvent extends BaseEvent {

    public String filePath;
    public String url;

    public VideoDownloadSuccessEvent(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url);
    }
}
