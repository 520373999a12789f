package net.fenberen.android.dokidoki.page.main.root;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.ChannelEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.ShowLiveEvent;
import net.fenberen.android.dokidoki.util.PreferenceHelper;
import net.fenberen.android.dokidoki.video.entrance.LiveCreateEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoSelectEvent;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the bottom-tab host MainRootFragment: 0 home, 1 discover, 2 messages, 3 me. The
 * live button opens the video/live choice; going live asks the server for a prestart room first.
 */
public class MainRootPresenter extends DokiBasePresenter<MainRootView> {

    /** True from a live start request until its prestart answer arrives. */
    public boolean isStartingLive = false;

    private int currentTab = 0;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
        EventManager.registerLoopEvent(this);
        updateMessageRedPoint(DatabaseManager.getUnreadConversationCount());
        updateMeRedPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLiveEvent(this);
        EventManager.unregisterLoopEvent(this);
    }

    /**
     * The me tab needs a login; without one the login page opens and the tab stays.
     */
    public void onTabClick(int index) {
        if (index == 3 && !AccountManager.getInstance().isLogin()) {
            mView.showLogin("home_bottom_me");
            return;
        }
        if (index == currentTab) {
            return;
        }
        mView.switchFragment(index, currentTab);
        currentTab = index;
    }

    /**
     * The live button: choose between recording a video and going live.
     */
    public void startLive() {
        mView.showVideoSelect();
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateMeRedPoint();
        }
    }

    public void onSmallLiveWindowClick() {
        mView.enterCurrentLive();
    }

    public void onSmallLiveWindowClose() {
        mView.hideSmallLiveWindow();
        mView.hideLiveCover();
        LiveManager.getInstance().leaveRoom();
    }

    private void requestPrestart() {
        if (isStartingLive) {
            return;
        }
        isStartingLive = true;
        mView.showProgress();
        LiveManager.getInstance().fetchPrestartLive();
    }

    private void updateMessageRedPoint(long unreadCount) {
        mView.setMessageRedPointVisible(AccountManager.getInstance().isLogin() && unreadCount > 0);
    }

    private void updateMeRedPoint() {
        mView.setMeRedPointVisible(AccountManager.getInstance().isLogin()
                && PreferenceHelper.getInstance(PreferenceHelper.DEFAULT_PREF).getBoolean(PreferenceHelper.KEY_SHOW_ME_RED_POINT, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPreStartEvent(ShowLiveEvent event) {
        if (mView == null || !isStartingLive || event == null || !event.isValid()) {
            return;
        }
        isStartingLive = false;
        mView.hideProgress();
        if (event.flag) {
            mView.enterPrestart();
        } else if (!TextUtils.isEmpty(event.text)) {
            ToastHelper.show(event.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLiveIconEvent(LiveCreateEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            mView.showLogin("home_bottom_photo");
            return;
        }
        requestPrestart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickVideoIconEvent(VideoSelectEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            mView.showLogin("home_video");
            return;
        }
        VideoRecordActivity.start(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountChangedEvent(TimestampLoopEvent event) {
        if (mView != null && event != null) {
            updateMessageRedPoint(event.timestamp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverChannelEvent(ChannelEvent event) {
        if (mView != null && event != null && event.isValid()) {
            mView.updateLatestChannel(event.channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        if (currentTab != 0) {
            mView.switchFragment(0, currentTab);
            currentTab = 0;
        }
        mView.selectTab(0);
        mView.setMessageRedPointVisible(false);
        mView.setMeRedPointVisible(false);
    }
}
