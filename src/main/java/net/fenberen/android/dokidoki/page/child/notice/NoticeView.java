package net.fenberen.android.dokidoki.page.child.notice;

import net.fenberen.android.dokidoki.web.BrowserView;

/**
 * The notice page: a browser page with a refresh button.
 */
public interface NoticeView extends BrowserView {
}
