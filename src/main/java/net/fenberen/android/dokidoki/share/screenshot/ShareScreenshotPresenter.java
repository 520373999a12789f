/*
 * Presenter that reads the show and screenshot path from the dialog's arguments. On a share click
 * it passes them back to the view, and on a close click it finishes the view.
 */
package net.fenberen.android.dokidoki.share.screenshot;

import android.os.Bundle;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.base.BasePresenter;

public class ShareScreenshotPresenter extends BasePresenter<ShareScreenshotView> {

    private Show show;
    private String screenshotPath;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // getParcelable returns null when "SHOW" is absent, and onViewCreated then closes the
        // view.
        show = extras.getParcelable("SHOW");
        screenshotPath = extras.getString("SCREENSHOT_PATH");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (show == null) {
            mView.finish();
        }
    }

    public void onCloseClick() {
        mView.finish();
    }

    public void onShareClick() {
        mView.shareScreenshot(show, screenshotPath);
    }
}
