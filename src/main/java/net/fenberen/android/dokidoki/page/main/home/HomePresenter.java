package net.fenberen.android.dokidoki.page.main.home;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.event.ChannelEvent;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfoList;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelRefreshEvent;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsPresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the home tab (HomeFragment): the channel tabs from the server merged with the
 * built-in follow and hot channels, channel tips, search and rank entries.
 */
public class HomePresenter extends DokiBasePresenter<HomeView> {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Needed for onChannelTipsEvent; onDestroy removes this registration again.
        EventManager.registerDefaultEvent(this);
        // Every outcome of loadChannels replaces this loading view: offline, empty, success or
        // failure.
        mView.showLoadingView();
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Without network the built-in channels show at once.
     */
    public void loadChannels() {
        // Offline, only the built-in follow and hot channels show, and no request is sent.
        if (!NetworkUtils.isConnected()) {
            mView.showLoadSuccessView();
            mView.setChannels(defaultChannels());
            return;
        }
        DokiApi.getLiveChannelList(new ApiCallback<ChannelInfoList>() {
            @Override
            public void onSuccess(ChannelInfoList result) {
                // A null or empty server list shows the empty view, not the built-in channels.
                if (result == null || result.channelInfoList == null || result.channelInfoList.isEmpty()) {
                    mView.showEmptyView();
                    return;
                }
                List<ChannelInfo> channels = ChannelTabsPresenter.mergeChannels(result.channelInfoList, defaultChannels());
                // The "latestshows" channel belongs to the discover tab, not to these tabs.
                for (int i = channels.size() - 1; i >= 0; i--) {
                    if ("latestshows".equals(channels.get(i).channeTaglName)) {
                        // Only the last match moves: the loop runs from the end and stops at the
                        // first hit. The event carries the removed channel.
                        EventManager.postDefaultEvent(new ChannelEvent(channels.remove(i)));
                        break;
                    }
                }
                mView.showLoadSuccessView();
                mView.setChannels(channels);
            }

            @Override
            public void onFail(Throwable e) {
                mView.showLoadFailView();
            }

            @Override
            public boolean allowResponse() {
                // Once the view is detached, responses are dropped.
                return mView != null;
            }
        });
    }

    /**
     * Builds a new list on each call, so callers may change it.
     */
    private List<ChannelInfo> defaultChannels() {
        List<ChannelInfo> channels = new ArrayList<>();
        ChannelInfo follow = new ChannelInfo();
        follow.channelDisplayName = ResUtils.getString(R.string.TabHost_Follow);
        follow.channeTaglName = "followslist";
        follow.channelUrl = "/api/live/followslist/v2/";
        // Follow gets the lowest sortOrder (-3), below hot (-2).
        follow.sortOrder = -3;
        follow.isVisible = 1;
        channels.add(follow);

        ChannelInfo hot = new ChannelInfo();
        hot.channelDisplayName = ResUtils.getString(R.string.TabHost_Hot);
        hot.channeTaglName = "topshows";
        hot.channelUrl = "/api/live/topshows/v3/";
        hot.bannerUrl = "/api/live/banners/";
        hot.isVisible = 1;
        hot.sortOrder = -2;
        // Makes getDefaultIndex pick hot unless an earlier channel is also selected.
        hot.isSelected = 1;
        channels.add(hot);
        return channels;
    }

    /**
     * The channel marked selected, else the second one (hot).
     */
    public int getDefaultIndex(List<ChannelInfo> channels) {
        if (channels == null || channels.isEmpty()) {
            return 1;
        }
        // The first channel with any non-zero isSelected wins.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isSelected != 0) {
                return i;
            }
        }
        // With none selected, three channels give 1 and a single channel gives 0.
        return Math.min(1, channels.size() - 1);
    }

    public void onSearchClick() {
        // When this returns true, search is not opened.
        if (AccountManager.getInstance().loginIfNeeded("search")) {
            return;
        }
        mView.openSearch();
    }

    public void onRankClick() {
        mView.openRank();
    }

    /**
     * A channel tip was seen: the server stops sending it.
     */
    public void reportTipRead(String channelTag, int tipId) {
        DokiApi.removeChannelTip(channelTag, tipId, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelTipsEvent(ChannelRefreshEvent event) {
        // Only a HashMap payload is read; any other data is ignored.
        if (mView == null || event == null || !event.isValid() || !(event.data instanceof HashMap)) {
            return;
        }
        HashMap<?, ?> map = (HashMap<?, ?>) event.data;
        for (Object key : map.keySet()) {
            if (!(key instanceof String)) {
                continue;
            }
            // Each key is converted on its own, so one bad entry leaves the others shown.
            try {
                ChannelTipSet tipSet = JacksonUtils.getObjectMapperInstance().convertValue(map.get(key), ChannelTipSet.class);
                if (tipSet != null) {
                    mView.showChannelTip((String) key, tipSet);
                }
            } catch (IllegalArgumentException e) {
                // A tip the mapper cannot read is skipped.
            }
        }
    }
}
