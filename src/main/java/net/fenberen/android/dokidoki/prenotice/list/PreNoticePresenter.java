package net.fenberen.android.dokidoki.prenotice.list;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * Presenter of the schedule page: back closes the page, and selecting the "my following" tab
 * (position 1, LIST_TYPE_2 in PreNoticeFragment's tab order) has the page check the account.
 */
public class PreNoticePresenter extends DokiBasePresenter<PreNoticeView> {

    public void onBackClick() {
        mView.finish();
    }

    public void onPageSelected(int position) {
        // Position 1 must stay the "my following" tab. Reordering the tabs would make this check
        // the wrong page.
        if (position == 1) {
            mView.refreshSchedule();
        }
    }
}
