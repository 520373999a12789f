package net.fenberen.android.dokidoki.page.main.home.channel;

import android.os.Bundle;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.PIRoomHelper;
import net.fenberen.android.dokidoki.loop.task.ShowCategoryPollTask;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceManager;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * Shows of one channel (ShowListFragment): pages of the channel's url, pull to refresh, load more,
 * opening a show and the exposure report of the rows seen.
 */
public class ChannelShowPresenter extends ShowListPresenter<ShowListView> {

    protected ChannelInfo channel;
    protected int pageIndex = 0;
    protected int layoutStyle = -1;
    protected long lastRefreshTime = 0;
    protected boolean isLoading = false;
    /**
     * Each page fetched, by page index; handed to the poll task when a show is opened.
     */
    protected final HashMap<Integer, ShowList> showListPages = new HashMap<>();

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            channel = extras.getParcelable("channel_info");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // An invalid channel already shows the empty view (ShowListFragment.initViews).
        if (!ChannelInfo.isValid(channel)) {
            return;
        }
        adapter = mView.createAdapter(buildItems(shows));
        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(channel.channeTaglName));
        reload();
    }

    public ChannelInfo getChannelInfo() {
        return channel;
    }

    /**
     * Milliseconds a row must stay on screen to count as seen: the channel's interval in seconds,
     * 500 ms without a channel.
     */
    public int getDisplayDuration() {
        if (channel != null) {
            return (int) (channel.minimumExposedInterval * 1000);
        }
        return 500;
    }

    public void refresh() {
        loadData(true);
    }

    /**
     * Next page; force asks for it even while a request is running.
     */
    public void loadMore(boolean force) {
        if (isLoading && !force) {
            return;
        }
        loadData(false);
    }

    /**
     * Coming back to the page reloads the list when it is older than the hot-refresh interval.
     */
    public void onVisible() {
        if (!ChannelInfo.isValid(channel) || adapter == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime >= ClientConfigManager.getInstance().getConfig().minimum_hot_refresh_interval * 1000L) {
            if (shows.isEmpty()) {
                mView.showLoadingView();
            }
            loadData(true);
        }
    }

    @Override
    public void loadData(final boolean isRefresh) {
        if (!ChannelInfo.isValid(channel)) {
            mView.stopRefreshing();
            return;
        }
        if (isRefresh) {
            lastRefreshTime = System.currentTimeMillis();
        }
        isLoading = true;
        final int page = isRefresh ? 0 : pageIndex;
        DokiApi.requestShowList2(channel.channelUrl, page, channel.channeTaglName, new ApiCallback<ShowList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(ShowList showList) {
                if (showList.shows == null) {
                    showList.shows = new ArrayList<>();
                }
                if (isRefresh) {
                    // The old rows go only once a refresh succeeded.
                    shows.clear();
                    showListPages.clear();
                    layoutStyle = showList.layoutStyle;
                    mView.setLayoutType(layoutStyle);
                }
                showListPages.put(page, showList);
                shows.addAll(showList.shows);
                if (isRefresh) {
                    adapter.refreshList(buildItems(shows));
                } else {
                    adapter.onLoadMoreComplete(buildItems(showList.shows));
                }
                if (showList.hasMore) {
                    adapter.canLoadMore();
                }
                pageIndex = page + 1;
                if (shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (shows.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    // Rows are on screen: only the footer offers a retry.
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public void onEnd() {
                isLoading = false;
                mView.stopRefreshing();
                mView.stopLoadingMore();
            }
        });
    }

    /**
     * A click on a row: order is the row's position now, position the one it was bound at.
     */
    public void onItemClick(int order, int position) {
        onItemAction(order >= 0 ? order : position);
    }

    @Override
    protected void onItemAction(int position) {
        if (adapter == null) {
            return;
        }
        IFlexible item = adapter.getItem(position);
        if (!(item instanceof ShowItem)) {
            return;
        }
        int showIndex = shows.indexOf(((ShowItem) item).getShow());
        if (showIndex < 0) {
            return;
        }
        // The room pages on from the pages loaded here.
        LoopRequestManager.getInstance().addTask(new ShowCategoryPollTask(channel.channelUrl, channel.channeTaglName, pageIndex, showListPages));
        mView.openShowLive(shows, showIndex);
        Logger.onEvent("home_" + channel.channeTaglName, "click_show");
    }

    /**
     * Reports the row at position as seen and preloads its room.
     */
    public void reportExposure(int position) {
        if (channel == null || position < 0) {
            return;
        }
        EventTracker2.getInstance().logEvent("home_" + channel.channeTaglName, "count_" + (position + 1));
        if (position >= shows.size()) {
            return;
        }
        Show show = shows.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", show.roomId);
        params.put("show_id", show.showId);
        params.put("show_type", String.valueOf(show.type));
        params.put("log_extra", JacksonUtils.writeValueAsString(show.logExtra));
        AppLog.onEvent("audience_live_room", "view", params);
        PIRoomHelper.preloadPlayUrl(show);
    }

    @Override
    protected ArrayList<BaseItem> buildItems(List<Show> shows) {
        // Layout type 1 is the two-column grid of ShowListFragment.setLayoutType.
        if (layoutStyle == 1) {
            return ItemListFactory.toLatestShowItems(shows, itemClickListener);
        }
        return ItemListFactory.toShowItems(shows, itemClickListener);
    }
}
