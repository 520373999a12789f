package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.page.main.home.follow.followevent.FollowRefreshEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceLoadedEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceManager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the follow channel: opens on the live tab, keeps the unseen video count on the
 * video tab (stored as "follow_video_unread" by the channel tabs) and the follow channel's
 * campaign entrance.
 */
public class FollowMainPresenter extends DokiBasePresenter<FollowMainView> {

    private static final String KEY_VIDEO_UNREAD = "follow_video_unread";
    private static final String CHANNEL_NAME = "followslist";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Needed for the two event handlers below; onDestroy removes this registration.
        EventManager.registerDefaultEvent(this);
        // Builds the tab pages, so it must run before selectTab and the badge update.
        mView.showLoadSuccess();
        mView.selectTab(0);
        // With nothing stored, the count is 0 and no badge shows.
        mView.updateVideoCount(Preference.getInt(KEY_VIDEO_UNREAD, 0));
        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(CHANNEL_NAME));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    public void onLiveTabClick() {
        mView.selectTab(0);
    }

    /**
     * Opening the video tab counts the pending videos as seen.
     */
    public void onVideoTabClick() {
        mView.selectTab(1);
        // Clearing the stored count keeps the badge hidden when the page is created again.
        Preference.putInt(KEY_VIDEO_UNREAD, 0);
        mView.updateVideoCount(0);
    }

    /**
     * The empty view asks a logged-out user to log in.
     */
    public void onEmptyViewClick() {
        if (!AccountManager.getInstance().isLogin()) {
            // Uses "follow_channel" as the login source; a logged-in user gets nothing.
            AccountManager.getInstance().loginIfNeeded("follow_channel");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowRefreshEvent(FollowRefreshEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        // The event count is added for display only and is not stored: stored 2 plus event 3 shows
        // 5, and 2 stays stored.
        mView.updateVideoCount(Preference.getInt(KEY_VIDEO_UNREAD, 0) + event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEntranceLoadedEvent(ActivityEntranceLoadedEvent event) {
        if (mView == null || event == null || !event.isValid()) {
            return;
        }
        // Repeats the lookup from onViewCreated once entrances have loaded.
        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(CHANNEL_NAME));
    }
}
