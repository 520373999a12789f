/*
 * A web page fragment that starts hidden and is then either shown or closed, depending on whether
 * a matching "loaded" live event arrives before a delayed timeout task runs. onCreate hides it,
 * registers for live events and posts timeoutTask2 on the main handler, and
 * onActivityWebViewLoadedEvent cancels that task. Both paths first check the same three flags and
 * do nothing once any is set, and both use and remove the page path's entry in
 * ActivityEntranceManager's pathClickTimes when reporting "activity_open". Purchase events are
 * passed to the page as a javascript: URL, and the static factories pack page options into the
 * arguments Bundle.
 */
package net.fenberen.android.dokidoki.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.billing.event.PurchaseEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.StringLiveEvent;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserFragment<P extends BrowserPresenter> extends WebFragment<P> {


    /**
     * Set once a matching loaded event is handled while the fragment is visible; with
     * timedOutReported and the inherited openReported it stops the timeout task and later loaded
     * events from reporting again.
     */
    boolean loadedReported2 = false;
    boolean timedOutReported = false;


    /**
     * Runs only if no matching loaded event cancels it first; unless a flag is already set, it
     * logs a failed open (result "0") for a tracked path and then finishes the fragment.
     */
    private Runnable timeoutTask2 = new Runnable() {
        @Override
        public void run() {
            if (loadedReported2 || timedOutReported || openReported) {
                return;
            }

            BasePresenter mPresenter = BrowserFragment.this.mPresenter;
            if (mPresenter != null) {
                if (!TextUtils.isEmpty(((BrowserPresenter) mPresenter).getUrl())) {
                    Uri uri = Uri.parse(((BrowserPresenter) mPresenter).getUrl());
                    String path = uri.getPath();
                    // Only paths recorded in pathClickTimes are reported, and the entry is removed
                    // afterwards, so one click yields at most one report.
                    if (ActivityEntranceManager.getInstance().pathClickTimes.containsKey(path)) {
                        timedOutReported = true;
                        HashMap<String, String> values = new HashMap<>();
                        values.put("path", path);
                        values.put("result", "0");
                        AppLog.onEvent("browser", "activity_open", values);
                        ActivityEntranceManager.getInstance().pathClickTimes.remove(path);
                    }
                }
            }
            finish();
        }
    };

    @Override
    protected void onLoadFailed() {
        super.onLoadFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void googlePurchaseEvent(PurchaseEvent event) {
        if (!event.isValid()) {
            return;
        }
        // For callback "onPaid" and data "{...}" this loads "javascript:onPaid({...})", running
        // the callback in the page with the data as its argument.
        String js = "javascript:" + (event.callback + "(" + event.data + ")");
        openUrl(js);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewLoadedEvent(StringLiveEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!loadedReported2 && !timedOutReported && !openReported) {
            if (mPresenter != null) {
                if (!TextUtils.isEmpty(((BrowserPresenter) mPresenter).getUrl())) {
                    Uri uri = Uri.parse(((BrowserPresenter) mPresenter).getUrl());
                    String path = uri.getPath();
                    // The event text must equal the path of the presenter's URL, so events for
                    // other pages are ignored; the fragment must also be visible.
                    if (isSupportVisible() && TextUtils.equals(path, event.text)) {
                        loadedReported2 = true;
                        if (ActivityEntranceManager.getInstance().pathClickTimes.containsKey(path)) {
                            // Time since the recorded click: clicked at 10000 ms and loaded at
                            // 12500 ms gives 2500, logged as "2.5" seconds.
                            long duation = System.currentTimeMillis()
                                    - ActivityEntranceManager.getInstance().pathClickTimes.get(uri.getPath());
                            HashMap<String, String> values = new HashMap<>();
                            values.put("path", path);
                            values.put("result", "1");
                            values.put("duration", duation / 1000f + "");
                            AppLog.onEvent("browser", "activity_open", values);
                            ActivityEntranceManager.getInstance().pathClickTimes.remove(path);
                        }
                    }
                }
            }

            // The timeout is cancelled once any event passes the flag check, even if its path did
            // not match.
            Framework.getMainHandler().removeCallbacks(timeoutTask2);

            // With both chat and danmaku on, the page is closed instead of shown; otherwise the
            // fragment hidden in onCreate is revealed.
            if (LiveManager.getInstance().isChatOn()
                    && LiveManager.getInstance().isDanmakuOn()) {
                finish();
            } else {
                getFragmentManager().beginTransaction().show(this).commit();
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays hidden until a loaded event shows it or the timeout finishes it.
        getFragmentManager().beginTransaction().hide(BrowserFragment.this).commit();

        EventManager.registerLiveEvent(this);

        // 7000 ms applies only without arguments; if arguments exist but hold no "timeout",
        // getLong returns 0, and any value of 0 or less posts no timeout task.
        long timeout = 7000L;
        if (getArguments() != null) {
            timeout = getArguments().getLong("timeout");
        }
        if (timeout > 0) {
            Framework.getMainHandler().postDelayed(timeoutTask2, timeout);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.dialog_show_anim, R.anim.dialog_show_anim,
                R.anim.dialog_show_anim, R.anim.dialog_show_anim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLiveEvent(this);
    }

    /**
     * Same as newInstance with a 5000 ms timeout.
     */
    public static WebFragment newInstanceWithOptions(String url, String title, boolean showBtn, boolean onlyContent, boolean backgroundTransparent) {
        return newInstance(url, title, showBtn, onlyContent, backgroundTransparent, 5000L);
    }

    public static WebFragment newInstance(String url, String title, boolean showBtn, boolean onlyContent, boolean backgroundTransparent, long timeout) {
        WebFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        // The URL passes through replaceApi before storage; these keys are the ones
        // BrowserPresenter.onExtras reads back.
        bundle.putString("url", ApiDomainManager.getInstance().replaceApi(url));
        bundle.putString("title", title);
        bundle.putBoolean("show_btn", showBtn);
        bundle.putBoolean("ONLY_CONTENT", onlyContent);
        bundle.putBoolean("BACKGROUND_TRANSPARENT", backgroundTransparent);
        bundle.putLong("timeout", timeout);

        fragment.setArguments(bundle);
        return fragment;
    }
}
