package net.fenberen.android.dokidoki.page.child.notice;

import net.fenberen.android.dokidoki.web.BrowserPresenter;

/**
 * Presenter of the notice page: the browser page, reloaded by its refresh button.
 */
public class NoticePresenter extends BrowserPresenter<NoticeView> {

    /**
     * Does nothing once the view is gone and mView is null.
     */
    public void refresh() {
        if (mView != null) {
            mView.finishPage();
        }
    }
}
