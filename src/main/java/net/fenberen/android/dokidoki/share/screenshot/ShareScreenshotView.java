/*
 * Callback through which the presenter asks the dialog to share the screenshot.
 */
package net.fenberen.android.dokidoki.share.screenshot;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.base.BaseView;

public interface ShareScreenshotView extends BaseView {
    void shareScreenshot(Show show, String screenshotPath);
}
