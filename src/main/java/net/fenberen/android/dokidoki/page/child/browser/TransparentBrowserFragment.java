/*
 * Shows a web page in a browser fragment that stays hidden until a page-loaded event arrives, and
 * closes it if no such event comes before a timeout. The factory methods pack the URL (after
 * domain rewriting), display flags and timeout into the arguments. onCreate hides the fragment,
 * registers for events and schedules the shared finish task. The loaded event cancels that task
 * and then shows the fragment or finishes it. A purchase event is passed into the page as a script
 * call, and the registration made in onCreate is undone in onDestroy.
 */
package net.fenberen.android.dokidoki.page.child.browser;

import android.os.Bundle;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppManager;
import net.fenberen.android.dokidoki.billing.event.GooglePurchaseEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewLoadedEvent;
import net.fenberen.android.dokidoki.web.BrowserPresenter;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 透明模式打开网页，加载完成前隐藏，超时后自动关闭
 */
public class TransparentBrowserFragment<P extends BrowserPresenter> extends BrowserFragment<P> {

    /**
     * Posted in onCreate and cancelled in the loaded-event handler; cancelling works only because
     * both calls use this same instance.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
    }

    public static BrowserFragment newInstance(String url, String title, boolean showMoreBtn, boolean onlyContent, boolean backgroundTransparent) {
        // The default timeout is 5 * 1000 = 5000 ms.
        return newTimedInstance(url, title, showMoreBtn, onlyContent, backgroundTransparent, 5 * 1000);
    }

    public static BrowserFragment newTimedInstance(String url, String title, boolean showMoreBtn, boolean onlyContent, boolean backgroundTransparent, long timeout) {
        BrowserFragment fragment = new TransparentBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiDomainManager.getInstance().replaceApi(url));
        bundle.putString("title", title);
        bundle.putBoolean("show_btn", showMoreBtn);
        bundle.putBoolean("ONLY_CONTENT", onlyContent);
        bundle.putBoolean("BACKGROUND_TRANSPARENT", backgroundTransparent);
        // A timeout of zero or less turns off auto-close in onCreate.
        bundle.putLong("timeout", timeout);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // web加载完成时候再显示
        getFragmentManager().beginTransaction()
                .hide(TransparentBrowserFragment.this)
                .commit();
        EventManager.registerLiveEvent(this);

        // 7000 applies only when there are no arguments at all. If the arguments lack "timeout",
        // getLong returns 0 and no close is scheduled.
        long timeout = 7000;
        if (getArguments() != null) {
            timeout = getArguments().getLong("timeout");
        }
        if (timeout > 0) {
            Framework.getMainHandler().postDelayed(finishTask, timeout);
        }
    }

    @Override
    protected void onLoadError() {
        super.onLoadError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLiveEvent(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewLoadedEvent(ActivityWebViewLoadedEvent event) {
        if (event.isValid()) {
            // Cancels the pending auto-close before either branch, so a loaded page is never
            // closed by the timer later.
            Framework.getMainHandler().removeCallbacks(finishTask);
            // Even a loaded page is closed rather than shown while live is active and the app is
            // in the background.
            if (LiveManager.getInstance().isLiveActive() && AppManager.isInBackground) {
                finish();
            } else {
                getFragmentManager().beginTransaction()
                        .show(TransparentBrowserFragment.this)
                        .commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void googlePurchaseEvent(GooglePurchaseEvent event) {
        if (event.isValid()) {
            // For callback "onPay" and result "1" this loads "javascript:onPay(1)". The result is
            // inserted unquoted, so it must already be a valid script expression.
            loadUrlFromScript("javascript:" + event.callback + "(" + event.result + ")");
        }
    }

}
