/*
 * Shows a web page in a BrowserFragment under a title bar with back, close-all and more-menu
 * buttons. init reads the URL and options from the launching Intent, finishes at once when the URL
 * is rejected, and otherwise passes them as arguments to the fragment it adds. Back presses step
 * through the WebView's history first and finish the activity only when there is nothing left. The
 * more-menu opens the current page externally, copies its link or reloads it, and every WebView
 * action first checks that the weakly held fragment is still there and active.
 */
package net.fenberen.android.lib_core.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.compat.ClipboardCompat;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * Title: BrowserActivity
 * <p>
 */

public class BrowserActivity extends BaseActivity {

    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_ORIENTATION = "orientation";

    private boolean mUseSwipe = false; //是否使用滑动监听
    /**
     * Weak reference so the activity does not keep the fragment alive; getWebView and
     * refreshWebBrowser treat a cleared reference as no page.
     */
    private WeakReference<BrowserFragment> mBrowserFragmentRef;

    protected String mTitle = "";
    private ImageView mCloseAllPageBtn;

    @Override
    protected int getLayout() {
        return R.layout.browser_activity;
    }

    /**
     * Factory hook; subclasses can return a BrowserFragment subclass, which init then configures
     * and adds.
     */
    protected BrowserFragment getBrowserFragment() {
        return new BrowserFragment();
    }

    @Override
    protected void init() {
        boolean showToolbar = false;
        boolean userWebViewTitle =false;
        boolean noHwAcc = false;
        Intent intent = getIntent();

        String url = null;
        String referer = null;
        String trackKey = null;

        // Options are read before super.init, which only finds views; a missing Intent leaves
        // every option off and the URL null.
        if (intent != null) {
            url = intent.getDataString();
            showToolbar = intent.getBooleanExtra(BrowserConstants.BUNDLE_SHOW_TOOLBAR, false);
            mUseSwipe = intent.getBooleanExtra(BrowserConstants.BUNDEL_USE_SWIPE, false);
            referer = intent.getStringExtra(BrowserConstants.BUNDLE_REFERER);
            userWebViewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcc = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            trackKey = intent.getStringExtra("webview_track_key");
        }
        super.init();

        String title = intent != null ? intent.getStringExtra(BUNDLE_TITLE) : null;
        // An empty or missing title falls back to the generic web-page string.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.Browser_WebPage);
        }
        mTitle = title;
        mTitleView.setText(title);
        mRightBtn.setOnClickListener(mOnClickListener);

        // A URL rejected by AppUtils.isHttpUrl closes the screen before any fragment is created;
        // the title and menu button are already set up by then.
        if (!AppUtils.isHttpUrl(url)) {
            finish();
            return;
        }

        Bundle args = new Bundle();
        args.putString("bundle_url", url);
        args.putBoolean(BrowserConstants.BUNDLE_SHOW_TOOLBAR, showToolbar);
        args.putBoolean("bundle_user_webview_title", userWebViewTitle);
        // Optional strings go into the arguments only when non-empty, and the
        // hardware-acceleration flag only when true, so otherwise the fragment sees them as
        // absent.
        if (!StringUtils.isEmpty(trackKey)) {
            args.putString("webview_track_key", trackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            args.putString(BrowserConstants.BUNDLE_REFERER, referer);
        }
        if (noHwAcc) {
            args.putBoolean("bundle_no_hw_acceleration", noHwAcc);
        }
        // Replaces the listener BaseActivity.init set, so the title bar's back button goes through
        // onBackPressed and the WebView history instead of finishing directly.
        mBackBtn.setOnClickListener(mOnClickListener);

        final BrowserFragment browserFragment = getBrowserFragment();
        mBrowserFragmentRef = new WeakReference<>(browserFragment);
        browserFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.browser_fragment, browserFragment);
        transaction.commit();

        mCloseAllPageBtn = (ImageView) findViewById(R.id.close_all);
        mCloseAllPageBtn.setOnClickListener(mOnClickListener);
    }

    protected void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    protected void showTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击后，退出普通Activity
     */
    @Override
    protected void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The close-all button is revealed 300 ms after the first back press that finds it hidden;
        // close-all then finishes the activity in one tap regardless of history.
        if (mCloseAllPageBtn != null && mCloseAllPageBtn.getVisibility() != View.VISIBLE) {
            mCloseAllPageBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloseAllPageBtn.setVisibility(View.VISIBLE);
                }
            }, 300);
        }

        WebView webview = getWebView();
        // Example: after following two links, two back presses step back through the pages and the
        // third calls onBackBtnClick, which finishes.
        if (webview != null && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            onBackBtnClick();
        }
    }

    private WebView getWebView() {
        BrowserFragment browserFragment = mBrowserFragmentRef != null ? mBrowserFragmentRef.get() : null;
        // Returns null when the fragment was collected or is no longer active, which callers treat
        // as nothing to act on.
        if (browserFragment != null && browserFragment.isActive()) {
            return browserFragment.mWebview;
        }
        return null;
    }

    private void startWebBrowser(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Any failure to start a viewer, such as no app handling the URL, is caught and only
        // logged.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyLink(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The clip label is empty; only the URL text is meant for pasting.
        ClipboardCompat.setText(this, "", url);
        showToast(R.string.Browser_AndroidCopyLinkSucceed);
    }

    private void refreshWebBrowser() {
        BrowserFragment browserFragment = mBrowserFragmentRef != null ? mBrowserFragmentRef.get() : null;
        if (browserFragment != null && browserFragment.isActive()) {
            browserFragment.refreshWeb();
        }
    }

    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            WebView webView = getWebView();
            // Returns true even with no WebView, so the click still counts as handled.
            if (webView == null) {
                return true;
            }
            int id = item.getItemId();
            // Menu actions use the WebView's current URL, which can differ from the launch URL
            // after navigation.
            String url = webView.getUrl();
            if (id == R.id.openwithbrowser) {
                startWebBrowser(url);
            } else if (id == R.id.copylink) {
                copyLink(url);
            } else if (id == R.id.refresh) {
                refreshWebBrowser();
            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.right_text) {
                // Any error while building or showing the popup is swallowed, leaving the click
                // without effect.
                try {
                    PopupMenu popupMenu = new PopupMenu(BrowserActivity.this, mRightBtn);
                    popupMenu.inflate(R.menu.browser_more);
                    popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
                    popupMenu.show();
                } catch (Throwable e) {
                }
            } else if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.close_all) {
                onBackBtnClick();
            }
        }
    };

    void showToast(int resID) {
        ToastUtils.showToast(getString(resID));
    }
}
