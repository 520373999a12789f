package net.fenberen.android.dokidoki.page.child.browser;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.event.JavascriptEvent;
import net.fenberen.android.lib_core.compat.ClipboardCompat;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the in-app browser page: the url, title and display options come from the
 * fragment's arguments; a page whose cookie string is set loads after the cookie is synced.
 */
public class BrowserPresenter<V extends BrowserView> extends DokiBasePresenter<V> {

    private String url;
    private String title;
    private boolean showMoreButton;
    private boolean onlyContent;
    private boolean backgroundTransparent;
    private boolean loadFromRootActivity;
    private String cookie;

    /** Whether the page asked (through the JS bridge) to be told when it shows again. */
    private boolean needReappear;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        url = extras.getString("url");
        title = extras.getString("title", "");
        showMoreButton = extras.getBoolean("show_btn");
        onlyContent = extras.getBoolean("ONLY_CONTENT");
        backgroundTransparent = extras.getBoolean("BACKGROUND_TRANSPARENT");
        loadFromRootActivity = extras.getBoolean("load_from_root_activity", false);
        cookie = extras.getString("cookie_string", "");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (onlyContent || backgroundTransparent) {
            mView.hideChrome();
        }
        if (backgroundTransparent) {
            mView.setTransparentBackground();
        }
        mView.setTitle(title);
        mView.setMoreButtonVisible(showMoreButton);
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(cookie)) {
                mView.loadUrl(url);
            } else {
                mView.syncCookieAndLoad(url, cookie);
            }
        }
        EventManager.registerDefaultEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isLoadFromRootActivity() {
        return loadFromRootActivity;
    }

    public void setNeedReappear(boolean needReappear) {
        this.needReappear = needReappear;
    }

    public void copyLink() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardCompat.setText(mContext, "", url);
        ToastUtils.showToast(ResUtils.getString(R.string.LandC_0003));
    }

    /**
     * A page opened from this one closed: a page that asked for it is told it shows again.
     */
    public void onFragmentResult() {
        if (mView == null || !needReappear) {
            return;
        }
        mView.loadUrl("javascript:re_appear_action()");
    }

    /**
     * The account changed: the page reloads with the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView != null && event.isValid()) {
            mView.reloadPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        if (mView != null && event.isValid()) {
            mView.reloadPage();
        }
    }

    /**
     * Script or url sent to the page from native code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallJsEvent(JavascriptEvent event) {
        if (mView != null && event.isValid() && !TextUtils.isEmpty(event.url)) {
            mView.loadUrl(event.url);
        }
    }
}
