/*
 * Registers for events when its view is created, asks AccountManager to refresh the platform
 * bindings, and on each valid SwitchEvent caches the current login's platform list and pushes it
 * to the view. That cached list answers findPlatform; bind and unbind requests go straight to
 * AccountManager.
 */
package net.fenberen.android.dokidoki.login;

import android.os.Bundle;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SwitchEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindAccountPresenter extends AppPresenter<BindAccountView> {
    private List<PlatformBean> platforms;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Paired with the unregister in onDestroy, so SwitchEvents arrive only between the two.
        EventManager.registerDefaultEvent(this);
        Logger.onEvent("account_bind", "enter");
        loadPlatforms();
    }


    private void loadPlatforms() {
        // The loading state remains until a valid SwitchEvent reaches onUserPlatformEvent.
        mView.showLoadingView();
        AccountManager.getInstance().refreshPlatforms();
    }

    public void bindPlatform(int platform) {
        AccountManager.getInstance().bindPlatform(Framework.getApp().getLastCreatedBaseActivity(), platform);
    }

    /**
     * Returns the first cached entry whose platform equals the code, or null when the list is
     * null, empty or has no match.
     */
    public PlatformBean findPlatform(int platform) {
        if (platforms != null && platforms.size() != 0) {
            for (PlatformBean bean : platforms) {
                if (platform == bean.platform) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void unbindPlatform(int platform) {
        AccountManager.getInstance().unbindPlatform(platform);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPlatformEvent(SwitchEvent event) {
        if (mView != null && event.isValid()) {
            if (event.enabled) {
                mView.showLoadSuccessView();
            } else {
                mView.showLoadFailView();
            }
            // Without a current login, the cache and the shown platforms keep their previous
            // state.
            if (AccountManager.getInstance().getCurrentLogin() == null) return;
            platforms = AccountManager.getInstance().getCurrentLogin().platforms;
            mView.showPlatforms(platforms);
        }
    }
}
