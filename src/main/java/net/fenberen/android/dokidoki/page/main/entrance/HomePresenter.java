package net.fenberen.android.dokidoki.page.main.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.ChannelEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.ShowLiveEvent;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.video.entrance.LiveCreateEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoSelectEvent;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the main bottom tabs: 0 channels, 1 latest, 2 messages, 3 profile. It switches
 * the tab fragments, keeps the message and profile badges, and starts a live from the photo
 * button (prestart request, then the anchor room).
 */
public class HomePresenter extends AppPresenter<HomeView> {

    /**
     * Preference flag that makes the photo-button guide show only once.
     */
    private static final String KEY_LIVE_GUIDE_SHOWN = "main_tab_live_guide_shown";

    /** True from a live start request until its prestart answer arrives. */
    public boolean livePending = false;

    private int currentTab = 0;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered on three buses; onDestroy must unregister all three.
        EventManager.registerDefaultEvent(this);
        EventManager.registerLiveEvent(this);
        EventManager.registerLoopEvent(this);

        updateUnreadBadge(DatabaseManager.getUnreadConversationCount());
        updateBackpackBadge();

        // The first launch points at the photo button once, after the tabs are laid out.
        if (!Preference.getBoolean(KEY_LIVE_GUIDE_SHOWN, false)) {
            // The flag is written before the delayed guide, so the guide shows at most once, even
            // if the screen goes within the second.
            Preference.putBoolean(KEY_LIVE_GUIDE_SHOWN, true);
            Framework.getMainHandler().postDelayed(() -> {
                // After the delay the view may be gone.
                if (mView != null) {
                    mView.showLiveGuide();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLiveEvent(this);
        EventManager.unregisterLoopEvent(this);
    }

    /**
     * The profile tab needs a login; without one the login guide opens and the tab stays.
     */
    public void onTabSelected(int index) {
        // The login check comes before the same-tab check, so tapping the profile tab without a
        // login always opens the guide.
        if (index == 3 && !AccountManager.getInstance().isLogin()) {
            mView.showLoginGuide("home_bottom_me");
            return;
        }
        if (index == currentTab) {
            return;
        }
        // updateTab gets the new and old index before currentTab changes.
        mView.updateTab(index, currentTab);
        currentTab = index;
    }

    public void onPhotoClick() {
        mView.openPhotoRecord();
    }

    /**
     * Coming back to the tabs (a child page above them closed) refreshes the badges.
     */
    public void onVisibleChange(boolean hidden) {
        if (!hidden) {
            updateBackpackBadge();
        }
    }

    public void onSmallWindowClick() {
        mView.showNewbeeDialog();
    }

    public void onSmallWindowDismiss() {
        // Dismissing the small window hides the progress and leaves the room.
        mView.hideProgress();
        LiveManager.getInstance().leaveRoom();
    }

    private void startLive() {
        // A second tap while a request is pending does nothing. livePending is cleared only by the
        // prestart answer.
        if (livePending) {
            return;
        }
        livePending = true;
        mView.showLiveLoading();
        LiveManager.getInstance().fetchPrestartLive();
    }

    private void updateUnreadBadge(long unreadCount) {
        // The badge shows only when logged in with a positive count.
        mView.setUnreadBadge(AccountManager.getInstance().isLogin() && unreadCount > 0);
    }

    private void updateBackpackBadge() {
        // Shown only when logged in and either the profile red-point flag is set or the backpack
        // has a new item.
        boolean show = AccountManager.getInstance().isLogin()
                && (SharedPrefs.getInstance(SharedPrefs.redPointKey).getBoolean(SharedPrefs.showMeRedPointKey, false)
                || BackpackManager.getInstance().hasNewItem());
        mView.setBackpackBadge(show);
    }

    /**
     * Answer to fetchPrestartLive: the anchor room opens on success, the server message is shown
     * otherwise. Answers to requests started elsewhere are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPreStartEvent(ShowLiveEvent event) {
        // While livePending is false, answers to requests started elsewhere are dropped.
        if (mView == null || !livePending || event == null || !event.isValid()) {
            return;
        }
        // Cleared before the view calls, on success and on failure alike.
        livePending = false;
        mView.refreshAfterPreStart();
        if (event.flag) {
            mView.showAnchorSetup();
        } else if (!TextUtils.isEmpty(event.text)) {
            ToastHelper.show(event.text);
        }
    }

    /**
     * After a logout the tabs go back to the channel tab and the badges clear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        // updateTab runs only when the tab changes; setTab always runs.
        if (currentTab != 0) {
            mView.updateTab(0, currentTab);
            currentTab = 0;
        }
        mView.setTab(0);
        mView.setUnreadBadge(false);
        mView.setBackpackBadge(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickVideoIconEvent(VideoSelectEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        // A true result stops here; recording starts only when it returns false.
        if (AccountManager.getInstance().loginIfNeeded("home_video")) {
            return;
        }
        VideoRecordActivity.start(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLiveIconEvent(LiveCreateEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        if (AccountManager.getInstance().loginIfNeeded("home_bottom_photo")) {
            return;
        }
        startLive();
    }

    /**
     * Posted on the loop bus with the new unread conversation count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountChangedEvent(TimestampLoopEvent event) {
        if (mView == null || event == null) {
            return;
        }
        // The event's timestamp field is read as the unread count.
        updateUnreadBadge(event.timestamp);
    }

    /**
     * The server's "latestshows" channel replaces the default channel of the latest tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverChannelEvent(ChannelEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        mView.showChannel(event.channel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackpackHasNewEvent(BackpackUpdateEvent event) {
        // This event is not checked with isValid; any event refreshes the badge.
        if (mView == null || event == null) {
            return;
        }
        updateBackpackBadge();
    }
}
