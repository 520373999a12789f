/*
 * Bridges event-bus events to a ProfileView on the main thread. URL events set the title, and
 * web-view close events pass the web view to setData. Both handlers ignore an event when the view
 * is gone or the event reports itself invalid.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewCloseEvent;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BrowserPresenter extends AppPresenter<ProfileView> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onOpenBrowserEvent(BrowserUrlEvent event) {
        if (mView != null) {
            if (event.isValid()) {
                mView.setTitle(event.url);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActivityWebViewCloseEvent(ActivityWebViewCloseEvent event) {
        if(mView==null) return;
        if(!event.isValid()) return;
        mView.setData(event.webView);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.setTabIndex(0);
        // Registration on both the default and the live bus happens after the first tab is
        // selected. It must be matched by the two unregister calls in onDestroy.
        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void onDestroy() {
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLiveEvent(this);
        super.onDestroy();
    }

}
