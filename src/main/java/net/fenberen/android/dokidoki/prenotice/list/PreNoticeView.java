package net.fenberen.android.dokidoki.prenotice.list;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The schedule page with its two list tabs (recommended and my following).
 */
public interface PreNoticeView extends DokiView {

    /**
     * Called when the "my following" tab is selected; that list needs an account.
     */
    void refreshSchedule();
}
