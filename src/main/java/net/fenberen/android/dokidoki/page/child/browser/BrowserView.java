package net.fenberen.android.dokidoki.page.child.browser;

import net.fenberen.android.dokidoki.app.AppView;

/**
 * Calls the presenter of BrowserFragment makes on it.
 */
public interface BrowserView extends AppView {

    void setTitle(String title);

    void setMoreButtonVisible(boolean show);

    void hideChrome();

    void loadUrl(String url);

    void syncCookieAndLoad(String domain, String cookie);

    void setTransparentBackground();

    void reloadPage();
}
