package net.fenberen.android.dokidoki.page.child.browser;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of BrowserFragment makes on it.
 */
public interface BrowserView extends DokiView {

    void setTitle(String title);

    void setMoreButtonVisible(boolean show);

    void hideChrome();

    void loadUrl(String url);

    void syncCookieAndLoad(String domain, String cookie);

    void setTransparentBackground();

    void reloadPage();
}
