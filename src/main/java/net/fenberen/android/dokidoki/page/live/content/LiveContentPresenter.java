package net.fenberen.android.dokidoki.page.live.content;

import net.fenberen.android.dokidoki.app.AppPresenter;

/**
 * Presenter of the live content page, which only hosts the room's content layout.
 */
public class LiveContentPresenter extends AppPresenter<LiveContentView> {
}
