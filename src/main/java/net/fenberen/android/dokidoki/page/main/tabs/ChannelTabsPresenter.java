/*
 * Drives the main channel tab page. On view creation it picks a launch guide, registers with the
 * default and loop event buses, loads the channel list and starts the entrance, prompt and
 * game-list requests. loadChannels uses two built-in channels when offline, or merges them with
 * the server list, strips out "latestshows" to post as a ChannelEvent, then starts loop requests.
 * Tip refresh events are converted into ChannelTipSet values, handed to the view per channel, and
 * the follow channel's tip is shown at most once through tipShown. onDestroy unregisters both
 * buses and releases the loop requests.
 */
package net.fenberen.android.dokidoki.page.main.tabs;

import android.app.Activity;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.clockin.popup.ClockInDialogManager;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.AlertDialogs;
import net.fenberen.android.dokidoki.event.ChannelEvent;
import net.fenberen.android.dokidoki.event.EnabledEvent;
import net.fenberen.android.dokidoki.event.custom.CountMessageEvent;
import net.fenberen.android.dokidoki.event2.EventCounter;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelDataManager;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelExtraTipShow;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelExtraTipVideo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelExtraTips;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfoList;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelRefreshEvent;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.dokidoki.page.main.home.follow.followevent.FollowRefreshEvent;
import net.fenberen.android.dokidoki.page.main.preload.HomePreloader;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ChannelTabsPresenter extends AppPresenter<ChannelTabsView> {

    /**
     * Becomes true only after showTip actually displays a tip, which keeps later refresh events
     * from showing the follow tip again.
     */
    protected boolean tipShown = false;

    /**
     * The clock-in dialog is checked only for a logged-in user with a network connection, and only
     * when the context is an Activity.
     */
    private void showGuideIfLoggedIn() {
        if (!AccountManager.getInstance().isLogin()) return;
        if (NetworkUtils.isConnected()) {
            if (mContext instanceof Activity) {
                ClockInDialogManager.INSTANCE.checkAndShow((Activity) mContext, false);
            }
        }
    }

    public void loadChannels() {
        // if not connected, show the default channels
        if (!NetworkUtils.isConnected()) {
            mView.showLoadSuccessView();
            // Offline, no request is made and loop requests are not started.
            mView.showChannels(defaultChannels());
            return;
        }

        DokiApi.getLiveChannelList(new ApiCallback<ChannelInfoList>() {
            @Override
            public void onSuccess(ChannelInfoList channelInfoList) {
                // A null response, a null list or an empty list all lead to the empty view.
                if (channelInfoList == null || channelInfoList.channelInfoList == null || channelInfoList.channelInfoList.size() == 0) {
                    mView.showEmptyView();
                    return;
                }

                mView.showLoadSuccessView();
                List<ChannelInfo> channels = mergeChannels(channelInfoList.channelInfoList, defaultChannels());
                // Scanning from the end and breaking after the first match removes only the last
                // "latestshows" channel; it is posted to listeners instead of being shown as a
                // tab.
                for (int i = channels.size() - 1; i >= 0; i--) {
                    ChannelInfo channelInfo = channels.get(i);
                    if ("latestshows".equals(channelInfo.channeTaglName)) {
                        EventManager.postDefaultEvent(new ChannelEvent(channelInfo));
                        channels.remove(i);
                        break;
                    }
                }
                mView.showChannels(channels);

                LoopRequestManager.getInstance().startRequest();
            }

            @Override
            public boolean allowResponse() {
                // Responses count as allowed only while a view is attached.
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                mView.showLoadFailView();
            }
        });
    }

    public void restoreView() {
        if (mView == null) return;
        mView.showContentView();
    }

    public void reloadChannels() {
        mView.showLoadingView();
        loadChannels();
    }

    public void openSearch() {
        // When loginIfNeeded returns true the search page is not opened.
        boolean isLoggedIn = AccountManager.getInstance().loginIfNeeded("search");
        if (isLoggedIn) {
            return;
        }
        mView.openSearchPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelTipsEvent(ChannelRefreshEvent event) {
        // The payload must be a HashMap of channel id to raw tip data; anything else is ignored.
        if (event == null || !event.isValid()) return;
        Object data = event.data;
        if (!(data instanceof HashMap)) {
            return;
        }

        HashMap<String, ChannelTipSet> tips = convertTipSets((HashMap) data);
        dispatchTips(tips);

        // Every tip set goes to the view first; the follow channel additionally gets the avatar
        // tip and, when it has unread videos, its count stored as pendingIndex and sent in a
        // FollowRefreshEvent.
        if (tips.containsKey("followslist")) {
            ChannelTipSet channelTipSet = tips.get("followslist");
            if (channelTipSet == null || channelTipSet.extra == null) return;
            if (!tipShown) showTip(channelTipSet);
            ChannelExtraTips extraTips = channelTipSet.extra;
            if (extraTips.video != null && extraTips.video.unread_cnt > 0) {
                ChannelDataManager.getInstance().pendingIndex = extraTips.video.unread_cnt;
                EventManager.postDefaultEvent(new FollowRefreshEvent(ChannelDataManager.getInstance().pendingIndex));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both buses registered in onViewCreated.
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLoopEvent(this);
        LoopRequestManager.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        // Ignored when no view is attached or the page is not active.
        if (mView == null || !mView.isPageActive()) return;
        if (!event.isValid()) return;
        mView.showLoggedOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventManager.postDefaultEvent(new EnabledEvent(false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileMsgCountChangedEvent(CountMessageEvent event) {
        if (!event.isValid()) return;
        if (mView == null) return;
        // The count is stored only while a view is attached.
        EventCounter.counter.set(event.count);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // login required check
        if (ClientConfigManager.getInstance().getConfig().login_force == 1) {
            // When login is forced and loginIfNeeded returns true, the method returns early, so
            // EnabledEvent(true) is not posted and the preload does not run.
            if (AccountManager.getInstance().loginIfNeeded("login_page")) {
                return;
            }
        }

        EventManager.postDefaultEvent(new EnabledEvent(true));
        HomePreloader.getInstance().preloadShareLottery();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        showGuideIfLoggedIn();

        // The flag is reset before the dialog is built, so the password alert is shown once per
        // set.
        if (AccountManager.getInstance().isChecked) {
            AccountManager.getInstance().isChecked = false;
            if (mContext instanceof BaseActivity) {
                AlertDialogs alertDialogs = new AlertDialogs((BaseActivity) mContext, ResUtils.getString(R.string.My_Live_PasswordLocked) + ResUtils.getString(R.string.Common_SetPasswordTip));
                alertDialogs.show();
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // check whether to show a launch guide
        boolean isLoginFoce = ClientConfigManager.getInstance().getConfig().login_force == 1;
        // No guide is shown on the first launch. Otherwise the first-launch guide wins when the
        // launch time is 1 and login is either not forced or already done; failing that, a
        // logged-in user who has not got the "HotAnchorGuide" preference set sees the hot-anchor
        // guide.
        if (!AppConfig.isFirstLaunch) {
            if ((!isLoginFoce || AccountManager.getInstance().isLogin()) && (AppConfig.getLaunchTime() == 1)) {
                mView.showFirstLaunchGuide();
            } else if (!Preference.getBoolean("HotAnchorGuide", false)
                    && AccountManager.getInstance().isLogin()) {
                mView.showHotAnchorGuide();
            }
        }

        // Registration happens here and is undone in onDestroy, so the subscriber methods only
        // receive events between those two calls.
        EventManager.registerDefaultEvent(this);
        EventManager.registerLoopEvent(this);

        // The loading view is shown first; loadChannels then replaces it with the success, empty
        // or fail view.
        mView.showLoadingView();
        loadChannels();

        // load activity entrance from server
        ActivityEntranceManager.getInstance().loadEntrances();

        // show the runtime prompt dialog
        if (mContext instanceof BaseActivity) {
            RuntimePromptManager.getInstance().tryShowPromptDialog((BaseActivity) mContext, 1,
                    null);
        }

        GameResourceManager.getInstance().requestGameList();
    }

    /**
     * 找到默认选中的频道
     *
     * @return 选中的 index
     */
    public int findSelectedIndex(List<ChannelInfo> channels) {
        // Empty or null input returns 1, the same fallback as when no channel is marked.
        if (channels == null || channels.size() == 0) {
            return 1;
        }

        int index = 0;
        for (ChannelInfo channelInfo : channels) {
            // Returns the position of the first channel with a non-zero isSelected. For the two
            // default channels alone, the hot channel at position 1 has isSelected 1, so 1 is
            // returned.
            if (channelInfo.isSelected != 0) {
                return index;
            }
            index++;
        }

        return 1;
    }

    protected HashMap<String, ChannelTipSet> convertTipSets(HashMap map) {
        HashMap<String, ChannelTipSet> out = new HashMap<>();
        for (Object o : map.keySet()) {
            // Non-string keys are skipped, and an entry that Jackson cannot convert is dropped
            // silently, so the result can hold fewer entries than the input.
            if (!(o instanceof String)) continue;
            try {
                Object val = map.get(o);
                ObjectMapper mapper = new ObjectMapper();
                ChannelTipSet set = mapper.convertValue(val, ChannelTipSet.class);
                out.put((String) o, set);
            } catch (Exception e) {
                // ignore
            }
        }

        return out;
    }

    public List<ChannelInfo> defaultChannels() {
        // Each call builds a fresh list with the follow channel first and the hot channel second;
        // only the hot channel is marked selected and carries a banner path.
        List<ChannelInfo> channels = new ArrayList<>();

        {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.channelDisplayName = ResUtils.getString(R.string.TabHost_Follow);
            channelInfo.channeTaglName = "followslist";
            channelInfo.channelUrl = "/api/live/followslist/v2/";
            channelInfo.sortOrder = -3;
            channelInfo.isVisible = 1;
            channels.add(channelInfo);
        }

        {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.channelDisplayName = ResUtils.getString(R.string.TabHost_Hot);
            channelInfo.channeTaglName = "topshows";
            channelInfo.channelUrl = "/api/live/topshows/v3/";
            channelInfo.bannerUrl = "/api/live/banners/";
            channelInfo.isVisible = 1;
            channelInfo.sortOrder = -2;
            channelInfo.isSelected = 1;
            channels.add(channelInfo);
        }

        return channels;
    }

    public static List<ChannelInfo> mergeChannels(List<ChannelInfo> remote, List<ChannelInfo> local) {
        if (remote == null && local == null) return new ArrayList<>();
        List<ChannelInfo> out = new ArrayList<>();

        // Channel tag names already added are tracked here, so a tag appears once and the first
        // occurrence wins.
        HashSet<String> ids = new HashSet<>(remote.size() + local.size());

        // first add remote
        for (ChannelInfo channel : remote) {
            // Remote channels keep their order; hidden, invalid or repeated tags are dropped.
            if (channel.isVisible == 0) continue;
            if (!ChannelInfo.isValid(channel)) continue;
            if (ids.contains(channel.channeTaglName)) continue;

            ids.add(channel.channeTaglName);
            out.add(channel);
        }

        int pos = 0;
        for (ChannelInfo channel : local) {
            if (channel.isVisible == 0) continue;
            if (!ChannelInfo.isValid(channel)) continue;
            if (ids.contains(channel.channeTaglName)) continue;

            ids.add(channel.channeTaglName);
            // Local channels not already present go to the head in their own order. Example:
            // remote [topshows, games] and local [followslist, topshows] give [followslist,
            // topshows, games], where the remote topshows is kept and the local one is skipped.
            out.add(pos, channel);
            pos++;
        }

        return out;
    }

    protected void showTip(ChannelTipSet tipSet) {
        if (tipSet == null) return;

        if (tipSet.extra != null) {
            ChannelExtraTipShow show = tipSet.extra.show;
            // A count of newer shows takes priority; the unread-video tip is tried only when there
            // is no such count.
            if (show != null && show.newer_cnt > 0) {
                int unread = show.newer_cnt;
                String tip = ResUtils.getString(R.string.Follow_FollowDetectingModule_ResultTip, unread);
                mView.showTipWithAvatar(tip, show.recent_user != null ? show.recent_user.avatarUrl : null);
                // tipShown is set only on the branches that display a tip, so a tip set with zero
                // counts leaves it false.
                tipShown = true;
                return;
            }

            ChannelExtraTipVideo video = tipSet.extra.video;
            if (video != null && video.unread_cnt > 0) {
                int unread = video.unread_cnt;
                String tip = ResUtils.getString(R.string.Follow_FollowDetectingModule_ResultTip1, unread);
                mView.showTipWithAvatar(tip, video.recent_user != null ? video.recent_user.avatarUrl : null);
                tipShown = true;
                EventManager.postDefaultEvent(new FollowRefreshEvent(tipSet.extra.video.unread_cnt));
            }
        }
    }

    protected void dispatchTips(HashMap<String, ChannelTipSet> tips) {
        for (String channelId : tips.keySet()) {
            // Each channel id from the converted map is passed to the view with its tip set, even
            // when the set is null.
            mView.showTipSet(channelId, tips.get(channelId));
        }
    }

    public void updateFollow(String id, int cnt) {
        if ("followslist".equals(id)) {
            // For the follow channel, the pending count is added to the stored unread total; for
            // example, a stored 3 plus a pendingIndex of 2 saves 5. The server call that removes
            // the channel tip runs for every id.
            int unread = Preference.getInt("follow_video_unread", 0);
            unread += ChannelDataManager.getInstance().pendingIndex;
            Preference.putInt("follow_video_unread", unread);
        }
        DokiApi.removeChannelTip(id, cnt, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
