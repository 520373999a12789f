package net.fenberen.android.dokidoki.page.live.result;

import net.fenberen.android.dokidoki.app.AppPresenter;

/**
 * Presenter of a full-screen media viewer opened from a message; the activity does its own work.
 */
public class VideoPlayPresenter extends AppPresenter<LiveResultEmptyView> {
}
