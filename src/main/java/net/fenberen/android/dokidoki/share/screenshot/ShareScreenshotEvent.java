/*
 * Live event that carries share details and a screenshot file path from the screenshot dialog to
 * its observers; it is valid whenever shareInfo is non-null, and a null path is allowed.
 */
package net.fenberen.android.dokidoki.share.screenshot;

import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class ShareScreenshotEvent extends LiveEvent {
    private ShareHelper.ShareInfo shareInfo;
    private String screenshotPath;

    public ShareScreenshotEvent(ShareHelper.ShareInfo shareInfo, String screenshotPath) {
        this.shareInfo = shareInfo;
        this.screenshotPath = screenshotPath;
    }

    public ShareHelper.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getScreenshotPath() {
        return screenshotPath;
    }

    @Override
    public boolean isValid() {
        return shareInfo != null;
    }
}
