/*
 * Loads and holds the video list for one channel and pushes it to a ChannelVideoView. The channel
 * arrives in extras under "channel_info". When the channel is valid, initView builds the adapter,
 * registers for bus events and starts the first load. loadData allows one request at a time,
 * guarded by the shared refreshEnabled flag, and merges each page into videoItems in one of three
 * ways chosen by its flags. It then rebuilds or extends the adapter, and updateViewState picks the
 * empty, fail or success view. Main-thread bus events trigger reloads and place the activity
 * entrance.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceLoadedEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.model.VideoItemInfoList;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelVideoPresenter extends BaseVideoListPresenter<ChannelVideoView> {
    protected BaseRecyclerAdapter adapter;
    protected ChannelInfo channelInfo;
    protected BannerInfo bannerInfo;
    /**
     * While false, refreshList2 and updateViewState both return without touching the view.
     */
    protected boolean loadOnShow = true;

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        // The adapter is built before the validity check, so it exists even when the empty view is
        // shown. Events are registered only for a valid channel.
        adapter = mView.createAdapter(
                ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, createClickListener()));
        if (!isChannelValid()) {
            mView.showEmptyView();
            return;
        }
        EventManager.registerDefaultEvent(this);
        mView.showLoadingView();
        loadData(true, false);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        channelInfo = extras.getParcelable("channel_info");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(OpenEvent e) {
        // Ignored once the view is gone or when the event is invalid. Otherwise refreshList3
        // either reloads or auto-refreshes.
        if (mView == null) {
            return;
        }
        if (!e.isValid()) {
            return;
        }
        refreshList3();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabFloatIconEvent(ActivityEntranceLoadedEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        // The entrance is looked up by the channel's channeTaglName. A null result makes the view
        // hide its container.
        if (channelInfo != null) {
            mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(channelInfo.channeTaglName));
        }
    }

    @Override
    protected void onViewCreated(Bundle saveInstanceState) {
        super.onViewCreated(saveInstanceState);
        if (channelInfo != null) {
            // Posting defers the lookup until after the current main-thread message. mView is
            // checked again because the view may be released before the runnable runs.
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.showActivityEntrance(ActivityEntranceManager.getInstance().getEntrance(channelInfo.channeTaglName));
                    }
                }
            });
        }
    }

    @Override
    protected void refreshList2() {
        // Rebuilds the whole item list from videoItems and swaps it into the adapter. Skipped
        // while a request is in flight (refreshEnabled false).
        if (!loadOnShow) {
            return;
        }
        if (!refreshEnabled) {
            return;
        }
        ArrayList<BaseItem> list = ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, createClickListener());

        adapter.refreshList(list);
    }

    public void refreshList3() {
        Logger2.log("doRefreshList()");
        long now = System.currentTimeMillis();
        // An empty list gets the loading view and a fresh first-page load. A non-empty list asks
        // the view to auto-refresh, so the current items stay visible meanwhile.
        if (CollectionUtils.isEmpty(videoItems)) {
            mView.showLoadingView();
            loadData(true, false);
            Logger2.log("doRefreshList() : do refresh empty list : follow");
        } else {
            if (!CollectionUtils.isEmpty(videoItems)) {
                mView.refreshContent();
                Logger2.log("doRefreshList() : do refresh not empty list : follow");
            }
        }
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    protected boolean isChannelValid() {
        return ChannelInfo.isValid(channelInfo);
    }

    /**
     * Pull-to-refresh path, with refreshList false and loadMore true.
     */
    public void onLoadMore() {
        loadData(false, true);
    }

    @Override
    public void loadData(final boolean refreshList, final boolean loadMore) {
        System.out.println("alex, ChannelVideoListPresenter.loadVideoInfoList, 1");

        // No request is made for an absent or invalid channel.
        if (channelInfo == null || !ChannelInfo.isValid(channelInfo)) {
            return;
        }
        if (!refreshEnabled) {
            return;
        }
        // refreshEnabled works as a single in-flight lock. It is cleared here and set back in
        // onSuccess or onFail, so calls made in between return at the check above.
        refreshEnabled = false;
        DokiApi.getVideoList(refreshList, loadMore, getCursor(refreshList), getLastCursor(), new ApiCallback<VideoItemInfoList>() {
            @Override
            public void onEnd() {
                mView.stopRefresh();
            }

            @Override
            public void onSuccess(VideoItemInfoList videoItemInfoList) {

                // The old list is dropped on a first-page load, and on a pull when the server
                // reports more pages. A pull with hasMore false keeps the old items under the new
                // ones.
                if (refreshList || (loadMore && videoItemInfoList.hasMore())) {
                    videoItems.clear();
                }
                // Must be set before refreshList2 and updateViewState below, because both return
                // early while it is false.
                refreshEnabled = true;
                isLoadingMore = videoItemInfoList.hasMore();
                // A missing page is treated as empty, so the addAll calls below never receive
                // null.
                if (videoItemInfoList.videoItemInfoList == null) {
                    videoItemInfoList.videoItemInfoList = new ArrayList<>();
                }
                if (refreshList) {
                    videoItems.addAll(videoItemInfoList.videoItemInfoList);
                    refreshList2();
                } else if (loadMore) {
                    // Pull: the new page goes in front of the existing items, then repeats are
                    // removed. For example, old [A, B] with page [C, A] and hasMore false gives
                    // [C, A, A, B] before removeDuplicates.
                    videoItems.addAll(0, videoItemInfoList.videoItemInfoList);
                    videoItems = CommonUtils.removeDuplicates(videoItems);
                    refreshList2();
                } else {
                    // Scroll load: only the new page is converted and appended to the adapter, and
                    // videoItems is extended to match, without a full rebuild.
                    adapter.onLoadMoreComplete(ItemListFactory.toVideoFeedItemsWithFragment(videoItemInfoList.videoItemInfoList, (Fragment) mView, createClickListener()));
                    videoItems.addAll(videoItemInfoList.videoItemInfoList);
                }
                if (videoItemInfoList.hasMore()) {
                    // Re-arms the adapter's end-of-list trigger only when the server reports
                    // another page.
                    adapter.canLoadMore();
                }
                updateViewState(true);
                resumeDetail();
            }

            @Override
            public void onFail(Throwable e) {
                refreshEnabled = true;
                updateViewState(false);
            }

            @Override
            public boolean allowResponse() {
                // Returns false once the presenter's view has been cleared.
                return mView != null;
            }
        });
    }

    @Override
    protected void updateViewState(boolean isSuccess) {
        // On success, the empty view appears only when there are neither videos nor a banner. On
        // failure, that same case shows the fail view, a banner alone still shows success, and
        // existing videos stay visible while the adapter retries load-more.
        if (!refreshEnabled) {
            return;
        }
        if (!loadOnShow) {
            return;
        }
        if (isSuccess) {
            if (videoItems.isEmpty() && bannerInfo == null) {
                mView.showEmptyView();
            } else {
                mView.showLoadSuccessView();
            }
        } else {
            if (videoItems.isEmpty()) {
                if (bannerInfo == null) {
                    mView.showLoadFailView();
                } else {
                    mView.showLoadSuccessView();
                }
            } else {
                mView.showLoadSuccessView();
                adapter.retryOnLoadMore();
            }
        }
    }

    @Override
    protected int getItemLayout(int videoStyle) {
        return 100;
    }

    @Override
    protected int getFeedType() {
        return 100;
    }

    public void onBannerClick(int position, int index) {
        // Ignored unless the clicked position holds a BannerItem and index lies in 0 to size-1 of
        // bannerList. For example, with three banners an index of 3 or -1 returns here.
        if (!(adapter.getItem(position) instanceof BannerItem)) {
            return;
        }
        if (bannerInfo == null || CollectionUtils.isEmpty(bannerInfo.bannerList)) {
            return;
        }
        if (bannerInfo.bannerList.size() <= index || index < 0) {
            return;
        }
        // The banner's open URL goes to the view's showToast, which opens it.
        mView.showToast(bannerInfo.bannerList.get(index).mOpenUrl);
    }
}
