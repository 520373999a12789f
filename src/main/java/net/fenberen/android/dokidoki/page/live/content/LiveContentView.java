package net.fenberen.android.dokidoki.page.live.content;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * View of the live content page; it needs nothing beyond AppView.
 */
public interface LiveContentView extends AppView {
}
