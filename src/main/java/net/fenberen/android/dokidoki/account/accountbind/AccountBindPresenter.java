package net.fenberen.android.dokidoki.account.accountbind;

import android.os.Bundle;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.SwitchEvent;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.PlatformBean;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the user's platforms from the server and binds or unbinds one through AccountManager; the
 * result comes back as a SwitchEvent with the current login's platforms.
 */
public class AccountBindPresenter extends DokiBasePresenter<AccountBindView> {
    private List<PlatformBean> platforms;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered before the refresh so its result event is not missed.
        EventManager.registerDefaultEvent(this);
        mView.showLoading();
        AccountManager.getInstance().refreshPlatforms();
    }

    /**
     * The bound entry of the platform (0 Facebook, 1 Twitter, 2 Google, 3 LINE), or null when it
     * is not bound or nothing is loaded yet.
     */
    public PlatformBean getPlatform(int platform) {
        if (platforms != null) {
            for (PlatformBean bean : platforms) {
                if (bean != null && bean.platform == platform) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void bindPlatform(int platform) {
        AccountManager.getInstance().bindPlatform(Framework.getApp().getLastCreatedBaseActivity(), platform);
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
        if (mView == null || !event.isValid()) {
            return;
        }
        mView.hideLoading();
        if (!event.enabled) {
            mView.showLoadError();
        } else {
            mView.showContent();
        }
        if (AccountManager.getInstance().getCurrentLogin() == null) {
            return;
        }
        platforms = AccountManager.getInstance().getCurrentLogin().platforms;
        mView.showPlatforms(platforms);
    }
}
