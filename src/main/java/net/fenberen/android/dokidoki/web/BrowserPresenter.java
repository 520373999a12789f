/*
 * Holds page options read from the arguments Bundle in onExtras, then in onViewCreated applies
 * them to the BrowserView and loads the URL, with the cookie string when one is set. onExtras has
 * to run before onViewCreated, which parses url and pushes title and button state to the view.
 * From onViewCreated until onDestroy it listens on the default event bus: valid login, login-state
 * and exit-game events close the page, and JavaScript events load their URL. onReappear notifies
 * the page through a javascript: call when enabled.
 */
package net.fenberen.android.dokidoki.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.event.JavascriptEvent;
import net.fenberen.android.dokidoki.page.game.AlwaysValidEvent;
import net.fenberen.android.lib_core.compat.ClipboardCompat;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserPresenter<V extends BrowserView> extends AppPresenter<V> {

    private String url;
    private String title;
    private boolean showBtn;
    private boolean onlyContent;
    private boolean backgroundTransparent;
    private boolean loadFromRootActivity;
    private String cookieString;

    /**
     * 控制web的onReappear函数是否生效
     */
    private boolean reappearEnabled = false;

    /**
     * The flag starts false, so onReappear does nothing until a caller enables it.
     */
    public void setReappearEnabled(boolean reappearEnabled) {
        this.reappearEnabled = reappearEnabled;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A transparent background also hides the toolbar, so either flag removes it.
        if (onlyContent) {
            mView.hideToolbar();
        }

        if (backgroundTransparent) {
            mView.hideToolbar();
            mView.setTransparentBackground();
        }

        // A URL whose query has webBg=1, e.g. "page?webBg=1", makes the web content background
        // transparent; any other value or no parameter leaves it unchanged.
        if ("1".equals(Uri.parse(url).getQueryParameter("webBg"))) {
            mView.setTransparentWebBg(true);
        }

        updateViewState();
        // onExtras defaults cookieString to "", so a missing cookie takes the plain loadUrl path.
        if (TextUtils.isEmpty(cookieString)) {
            mView.loadUrl(url);
        } else {
            mView.loadUrlWithCookie(url, cookieString);
        }

        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        this.url = extras.getString("url");
        this.title = extras.getString("title");
        this.showBtn = extras.getBoolean("show_btn");
        this.onlyContent = extras.getBoolean("ONLY_CONTENT");
        this.backgroundTransparent = extras.getBoolean("BACKGROUND_TRANSPARENT");
        this.loadFromRootActivity = extras.getBoolean("load_from_root_activity", false);
        this.cookieString = extras.getString("cookie_string", "");
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
    }

    protected void updateViewState() {
        mView.setTitle(title);
        mView.setShowButton(showBtn);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void copyUrl() {
        // Nothing is copied and no toast is shown when the URL is empty.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Copies the URL under an empty clip label, then shows a confirmation toast from string
        // resources.
        ClipboardCompat.setText(mContext, "", url);
        ToastUtils.showToast(ResUtils.getString(R.string.LandC_0003));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Events are ignored while no view is attached.
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // A valid login event closes the page.
        mView.finishPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // A valid login-state event closes the page as well.
        mView.finishPage();
    }

    public String getCookieString() {
        return cookieString;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallJsEvent(JavascriptEvent event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        // The URL is handed straight to the view, so a javascript: URL runs in the current page
        // rather than navigating.
        String url = event.url;
        mView.loadUrl(url);
    }

    /**
     * 通知H5页面重新显示
     */
    public void onReappear() {
        if (mView == null) {
            return;
        }
        if (!reappearEnabled) {
            return;
        }

        // Calls the page's re_appear_action function through a javascript: URL.
        mView.loadUrl("javascript:re_appear_action()");
    }

    public boolean isLoadFromRootActivity() {
        return loadFromRootActivity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitGame(AlwaysValidEvent event) {
        if (event == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // A valid exit-game event closes the page.
        mView.finishPage();
    }
}
