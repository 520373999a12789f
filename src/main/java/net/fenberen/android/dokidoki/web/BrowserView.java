/*
 * Operations the presenter drives on the page screen: toolbar and backgrounds, title and button,
 * loading URLs with or without cookies, and closing.
 */
package net.fenberen.android.dokidoki.web;

import net.fenberen.android.dokidoki.app.AppView;

public interface BrowserView extends AppView {

    void setTitle(String title);

    void hideToolbar();

    void setShowButton(boolean showBtn);

    void setTransparentBackground();

    void setTransparentWebBg(boolean isTransparent);

    void loadUrl(String url);

    void finishPage();

    void loadUrlWithCookie(String url, String cookieString);
}
