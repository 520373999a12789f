/*
 * Drives one home-feed channel screen: it takes the channel from extras or saved state, requests
 * an optional banner and paged show lists side by side, and merges them into the adapter only once
 * both requests have settled. The bannerReady and listReady flags gate updateList and
 * updateViewState so neither result is shown alone, and listGeneration drops list responses from
 * before the latest refresh. The presenter registers itself with EventManager in onViewCreated,
 * and its @Subscribe handlers reload on login, refresh on open events and update the activity
 * entrance. Item clicks open show details and queue a poll task over the loaded pages; exposure
 * reports log analytics and preload play URLs.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import timber.log.Timber;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.ShowCategoryPollTask;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.PIRoomHelper;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceLoadedEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceManager;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.RetrofitCallManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelPresenter extends ChannelListPresenter<ChannelView>
{
    /**
     * Read from the "channel_info" extra or saved state; when it is null or invalid, loadData only
     * hides loading and onViewCreated shows the empty view.
     */
    protected ChannelInfo channel;
    /**
     * Millisecond timestamp of the last refresh, which tryRefreshList2 compares against the
     * configured minimum interval.
     */
    protected long lastRefreshTime = 0;
    /**
     * Holds the last banner response with at least one entry, or null after an empty one; a failed
     * request leaves the earlier value in place.
     */
    protected BannerInfo banner;

    /**
     * This flag and listReady are false only while their request is in flight; both start true, so
     * the merge is not held up for a channel with no bannerUrl.
     */
    protected boolean bannerReady = true;
    protected boolean listReady = true;
    /**
     * Outcome of the latest list request, passed to updateViewState when the banner finishes after
     * the list.
     */
    protected boolean listSucceeded = true;
    /**
     * Incremented on each refresh; list callbacks capture the value at request time and drop their
     * result once it no longer matches.
     */
    protected int listGeneration = 0;
    /**
     * Next page to request: reset to 0 on refresh and incremented after each successful page.
     */
    protected int pageIndex = 0;
    /**
     * Taken from the first page of a refresh; 1 selects the latest-show layout in buildItems, any
     * other value the default one.
     */
    protected int layoutStyle = 0;
    /**
     * Loaded pages keyed by page index, cleared when a refresh succeeds and handed to
     * ShowCategoryPollTask in onItemAction.
     */
    protected HashMap<Integer, ShowList> showListPages = new HashMap<>();

    /**
     * Cleared at the start of each refresh; updateList rebuilds it from banner whenever banner is
     * set.
     */
    protected BannerItem bannerItem = null;

    /**
     * Has no interval check, unlike tryRefreshList2: an empty list triggers a full load behind the
     * loading view, while a non-empty one only asks the view to refresh.
     */
    public void refreshList()
    {
        Timber.d("doRefreshList()");
        lastRefreshTime = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(shows))
        {
            mView.showLoadingView();
            loadData(true);
            Timber.d("doRefreshList() : do refresh empty list : %s", getChannelTag());
        }
        else if (!CollectionUtils.isEmpty(shows))
        {
            mView.refreshListView();
            Timber.d("doRefreshList() : do refresh not empty list : %s", getChannelTag());
        }
    }

    private String getChannelTag()
    {
        if (channel == null)
        {
            return "null";
        }
        else
        {
            return channel.channeTaglName;
        }
    }

    public ChannelInfo getChannelInfo()
    {
        return channel;
    }

    /**
     * Scales the channel value by 1000 and truncates, e.g. 1.5 gives 1500; without a channel it
     * falls back to 500.
     */
    public int getExposedInterval()
    {
        if (channel != null)
        {
            return (int) (channel.minimumExposedInterval * 1000);
        }
        return 500;
    }

    /**
     * Runs on both refresh and load-more. Each callback path sets bannerReady back to true before
     * merging, and that merge does nothing while the list request is still pending.
     */
    protected void loadBanner()
    {
        if (channel == null || TextUtils.isEmpty(channel.bannerUrl))
        {
            return;
        }
        bannerReady = false;
        DokiApi.getLiveBanners(channel.bannerUrl, new ApiCallback<BannerInfo>()
        {
            @Override
            public void onSuccess(BannerInfo info)
            {
                // An empty banner list counts as no banner, so no banner item is prepended and the
                // empty/fail choice ignores it.
                if (CollectionUtils.isEmpty(info.bannerList))
                {
                    banner = null;
                } else
                {
                    banner = info;
                }
                bannerReady = true;

                updateList();
                updateViewState(listSucceeded);
            }

            @Override
            public boolean allowResponse()
            {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error)
            {
                // A failure keeps the previous banner but still runs the merge, so the list is not
                // held back.
                bannerReady = true;
                updateList();
                updateViewState(listSucceeded);
            }
        });
    }

    /**
     * Starts a refresh like reload but without showing the loading view.
     */
    public void reload2()
    {
        loadData(true);
    }

    /**
     * Rebuilds the whole adapter content from every accumulated show, with the banner item at
     * position 0, and only once both requests have settled.
     */
    protected void updateList()
    {
        if (!(bannerReady && listReady))
        {
            return;
        }
        if (banner != null)
        {
            bannerItem = createBannerItem(banner);
        }
        List<BaseItem> items = buildItems(shows);
        if (bannerItem != null)
        {
            items.add(0, bannerItem);
        }
        adapter.refreshList(items);
    }

    /**
     * Acts only once minimum_hot_refresh_interval seconds (the config value times 1000 ms) have
     * passed: with 30 and a last refresh 20 s ago nothing happens, and lastRefreshTime moves only
     * when it acts.
     */
    public void tryRefreshList2()
    {
        long now = System.currentTimeMillis();
        long interval = now - lastRefreshTime;
        Timber.d("tryRefreshList() interval : " + interval);

        if (CollectionUtils.isEmpty(shows) && (interval >= ClientConfigManager.getInstance().getConfig().minimum_hot_refresh_interval * 1000L))
        {
            lastRefreshTime = now;
            mView.showLoadingView();
            loadData(true);
            Timber.d("tryRefreshList() : do refresh empty list : %s", getChannelTag());
        } else if (!CollectionUtils.isEmpty(shows) && (interval >= ClientConfigManager.getInstance().getConfig().minimum_hot_refresh_interval * 1000L))
        {
            lastRefreshTime = now;
            mView.refreshListView();
            Timber.d("tryRefreshList() : do refresh not empty list : %s", getChannelTag());
        }
    }


    @Override
    protected void onDestroy()
    {
        // Unregisters the event subscription that onViewCreated made.
        super.onDestroy();

        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras)
    {
        super.onExtras(extras);

        // Extras win: restoreState only fills channel when it is still null.
        channel = extras.getParcelable("channel_info");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event)
    {
        // A valid login reloads only a page that is currently active.
        if (this.mView == null || !this.mView.isPageActive() || !event.isValid())
        {
            return;
        }

        this.mView.showLoadingView();
        this.loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(OpenEvent event)
    {
        if (this.mView == null || !event.isValid())
        {
            return;
        }
        refreshList();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // For a valid channel, the first resume with MainActivity.sActive false sets it true and,
        // in a BaseActivity context, dismisses the audience live dialog.
        if (!ChannelInfo.isValid(channel))
        {
            return;
        }

        if (!MainActivity.sActive)
        {
            MainActivity.sActive = true;
            if (mContext instanceof BaseActivity)
            {
                OpenUrlHandler.dismissAudienceLiveDialog((BaseActivity)mContext);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (outState == null)
        {
            return;
        }
        // Saved under the same key that onExtras and restoreState read.
        outState.putParcelable("channel_info", channel);
    }

    @Override
    protected void onStop()
    {
        // Cancels the pending banner and list calls, keyed by their URLs, then switches the view
        // to the success state.
        super.onStop();
        if (channel != null)
        {
            RetrofitCallManager.cancel(channel.bannerUrl);
            RetrofitCallManager.cancel(channel.channelUrl);
            mView.showLoadSuccessView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabFloatIconEvent(ActivityEntranceLoadedEvent event)
    {
        if (event == null || !event.isValid() || channel == null)
        {
            return;
        }

        // Looks up the entrance for this channel's tag again once entrances have loaded.
        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(channel.channeTaglName));
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);

        // State is restored before the validity check so a recreated page keeps its channel; the
        // adapter is created from the current shows before the first load fills it.
        restoreState(savedInstanceState);

        if (!ChannelInfo.isValid(channel))
        {
            mView.showEmptyView();

            return;
        }

        lastRefreshTime = System.currentTimeMillis();

        adapter = mView.createAdapter(buildItems(shows));
        EventManager.registerDefaultEvent(this);
        mView.showLoadingView();
        loadData(true);

        if (channel != null)
        {
            // Posting defers the entrance lookup until after the current main-thread message; the
            // mView check covers the view going away in the meantime.
            Framework.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mView != null)
                    {
                        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(channel.channeTaglName));
                    }
                }
            });
        }
    }

    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            return;
        }
        ChannelInfo restoredChannel = savedInstanceState.getParcelable("channel_info");
        if (restoredChannel != null && channel == null)
        {
            channel = restoredChannel;
        }
    }

    @Override
    public void loadData(boolean isRefresh)
    {
        // A refresh clears the banner item, restarts from page 0 and bumps the generation so older
        // list responses are dropped.
        if (channel == null || !ChannelInfo.isValid(channel))
        {
            mView.hideLoading();
            return;
        }

        if (isRefresh)
        {
            bannerItem = null;
            pageIndex = 0;
            listGeneration++;
        }
        loadBanner();

        listReady = false;
        // pageIndex is read when the callback runs, not captured; responses from before a later
        // refresh are dropped so it is not changed under them.
        final int generation = listGeneration;
        DokiApi.requestShowList2(channel.channelUrl, pageIndex, channel.channeTaglName, new ApiCallback<ShowList>()
        {
            @Override
            public void onSuccess(ShowList showList)
            {
                // Ignores a response that belongs to an earlier refresh.
                if (generation != listGeneration)
                {
                    return;
                }
                listReady = true;
                listSucceeded = true;
                // Old shows and pages are dropped only when the new first page arrives, so a
                // failed refresh keeps the current content.
                if (isRefresh)
                {
                    shows.clear();
                    showListPages.clear();
                    layoutStyle = showList.layoutStyle;
                    mView.setLayoutStyle(layoutStyle);
                }
                showListPages.put(pageIndex, showList);
                if (showList.shows == null)
                {
                    // A null shows list is replaced by an empty one, so addAll and buildItems get
                    // a list.
                    showList.shows = new ArrayList<>();
                }
                shows.addAll(showList.shows);

                // A refresh rebuilds the full list through updateList, which waits for the banner;
                // load-more appends only this page's items.
                if (isRefresh)
                {
                    updateList();
                } else
                {
                    adapter.onLoadMoreComplete(buildItems(showList.shows));
                }

                if (showList.hasMore)
                {
                    adapter.canLoadMore();
                }
                // Runs after the page is stored under the old index: a refresh stores page 0, and
                // the next load-more then asks for page 1.
                pageIndex++;
                updateViewState(true);
            }

            @Override
            public boolean allowResponse()
            {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error)
            {
                if (generation != listGeneration)
                {
                    return;
                }
                // Keeps the current list and records the failure, so the merge in updateViewState
                // takes its failure branch.
                listReady = true;
                listSucceeded = false;
                updateViewState(false);
            }

            @Override
            public void onEnd()
            {
                mView.hideLoading();
            }
        });
    }

    /**
     * Callers pass whether the list succeeded. On success it shows the empty view only when there
     * are no shows and no banner. On failure it shows the fail view only when both are missing,
     * and with shows present it also re-arms load-more.
     */
    protected void updateViewState(boolean isRefresh)
    {
        if (!(listReady && bannerReady))
        {
            return;
        }
        if (isRefresh)
        {
            if (shows.isEmpty() && banner == null)
            {
                mView.showEmptyView();
            } else
            {
                mView.showLoadSuccessView();
            }
        } else
        {
            if (shows.isEmpty())
            {
                if (banner == null)
                {
                    mView.showLoadFailView();
                } else
                {
                    mView.showLoadSuccessView();
                }
            } else
            {
                mView.showLoadSuccessView();
                adapter.retryOnLoadMore();
            }

        }
    }

    /**
     * The position is an adapter position shifted by the banner: with a banner, position 3 maps to
     * show index 2 and logs "count_3", while position 0 is the banner and is skipped. The count is
     * logged even past the end of shows.
     */
    public void reportShowExposed(int position)
    {

        if (channel == null)
        {
            return;
        }

        if (banner != null)
        {
            position -= 1; // banner
        }

        if (position < 0)
        {
            return;
        }
        // 首页曝光埋点
        EventTracker2.getInstance().logEvent("home" + "_" + channel.channeTaglName, "count_" + String.valueOf(position + 1));

        if (this.shows == null || this.shows.isEmpty() || position >= this.shows.size())
        {
            return;
        }

        Show show = this.shows.get(position);

        // 直播间预加载
        {
            // Logs the room view with the show's ids and its logExtra as JSON, then preloads its
            // play URL.
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", show.roomId);
            params.put("show_id", show.showId);
            params.put("show_type", String.valueOf(show.type));
            params.put("log_extra", JacksonUtils.writeValueAsString(show.logExtra));
            AppLog.onEvent("audience_live_room", "view", params);

            PIRoomHelper.preloadPlayUrl(show);
        }
    }

    @Override
    public void reload()
    {
        mView.showLoadingView();
        loadData(true);
    }

    protected BannerItem createBannerItem(BannerInfo banner)
    {
        return ItemListFactory.toBannerItem(banner);
    }

    /**
     * The position must hold the BannerItem, and the index must fall within bannerList, e.g. 0 to
     * 2 for three banners.
     */
    public void onBannerClick(int position, int index)
    {
        if (!(adapter.getItem(position) instanceof BannerItem))
        {
            return;
        }
        // 点击Banner
        if (banner == null || CollectionUtils.isEmpty(banner.bannerList) || !(banner.bannerList.size() > index) || index < 0)
        {
            return;
        }
        mView.openUrl(banner.bannerList.get(index).mOpenUrl);
    }

    @Override
    public void onItemAction(int position)
    {
        eu.davidea.flexibleadapter.items.IFlexible item = adapter.getItem(position);

        if (!(item instanceof ShowItem))
        {
            return;
        }

        Show show = ((ShowItem) item).getShow();
        // indexOf matches by equals; a show missing from shows is ignored.
        int showIndex = shows.indexOf(show);
        if (showIndex < 0)
        {
            return;
        }

        if (channel != null)
        {
            // Queued before opening the detail, with the next page index and every loaded page, so
            // polling can continue the same list.
            ShowCategoryPollTask task = new ShowCategoryPollTask(channel.channelUrl, channel.channeTaglName, pageIndex, showListPages);
            LoopRequestManager.getInstance().addTask(task);
        }
        mView.openShowDetail(shows, showIndex);

        if (channel != null && channel.channeTaglName != null)
        {
            net.fenberen.android.lib_core.log.Logger.onEvent("home" + "_" + channel.channeTaglName, "click_show");
        }
    }

    @Override
    protected ArrayList<BaseItem> buildItems(List<Show> shows)
    {
        // Follows layoutStyle from the latest refresh, so load-more pages use the same layout as
        // the first page.
        if (layoutStyle == 1)
        {
            return ItemListFactory.toLatestShowItems(shows, itemClickListener);
        }
        return ItemListFactory.toShowItems(shows, itemClickListener);
    }
}
