/*
 * Shows notices in the web page inherited from BrowserFragment, with a NoticePresenter supplied to
 * both presenter hooks and a refresh button that asks it to refresh. Back presses step back
 * through the web view's history before the fragment gives the press up. Page transitions use the
 * same no-motion animation in all four slots.
 */
package net.fenberen.android.dokidoki.page.child.notice;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.dokidoki.web.BrowserPresenter;
import net.fenberen.android.lib_core.base.BasePresenter;

/**
 * 通知
 * <p>
 */
public class NoticeFragment extends BrowserFragment implements NoticeView {

    @Override
    protected BrowserPresenter newPresenter(Bundle savedInstanceState) {
        // Both presenter hooks go through createNoticePresenter, so the browser base and the
        // generic base each get a NoticePresenter. The cast in the refresh listener relies on
        // that. Each call makes a new instance.
        return createNoticePresenter(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createNoticePresenter(savedInstanceState);
    }

    protected NoticePresenter createNoticePresenter(Bundle savedInstanceState) {
        return new NoticePresenter();
    }

    private ViewGroup manageLayout;// 管理面板
    private Button refreshButton;// 刷新

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_notice;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The base browser views are bound first, then this layout's manage panel and refresh
        // button.
        super.bindViews(savedInstanceState);
        manageLayout = (ViewGroup) findViewById(R.id.layout_manage);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NoticePresenter) mPresenter).refresh();
            }
        });
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.slide_no_anim, R.anim.slide_no_anim,
                R.anim.slide_no_anim, R.anim.slide_no_anim);
    }

    @Override
    public boolean onBackPressedSupport() {
        WebView webView = getWebView();
        // If the web view exists and has history, back steps one page back and consumes the press.
        // Otherwise false is returned, so the press is left to other handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
