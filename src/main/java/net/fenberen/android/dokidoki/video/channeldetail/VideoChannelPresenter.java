/*
 * Loads one channel's videos page by page into a recycler adapter. onExtras takes the channel id.
 * initView builds the adapter from the shared videoItems list and starts the first load only when
 * an id is present. loadData requests a page from DokiApi.getTagVideos with the "hot" argument and
 * either rebuilds the list or appends to it. The refreshEnabled flag is cleared before each
 * request and set again in both the success and failure callbacks, so overlapping loads are
 * blocked.
 */
package net.fenberen.android.dokidoki.video.channeldetail;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.channel.VideoListView;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class VideoChannelPresenter extends BaseVideoListPresenter<VideoListView> {

    protected BaseRecyclerAdapter adapter;

    /**
     * Number of items requested per page, passed unchanged to getTagVideos.
     */
    protected int pageSize = 100;

    /**
     * Zero-based page number sent with each request. It is reset to 0 on refresh and advanced
     * after each successful page.
     */
    protected int pageIndex;

    /**
     * -1 means no channel. initView then shows the empty view, and loadData returns at once.
     */
    protected long channelId = -1;

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        // The adapter is created before the id check, so getAdapter is non-null even when nothing
        // is loaded.
        adapter = mView.createAdapter(ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, createClickListener()));
        if (hasChannelId()) {
            mView.showLoadingView();
            loadData(true, false);
        } else {
            mView.showEmptyView();
        }
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            // A missing key also yields -1, the same result as having no extras.
            channelId = extras.getLong("video_channel_id", -1);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventTracker2.setChannelId(channelId);
    }

    protected boolean hasChannelId() {
        return channelId != -1;
    }

    @Override
    protected void loadData(final boolean refresh, final boolean clear) {
        if (channelId == -1) {
            return;
        }
        // A call made while a request is in flight is dropped, not queued.
        if (!refreshEnabled) {
            return;
        }
        if (refresh) {
            pageIndex = 0;
        }
        refreshEnabled = false;
        DokiApi.getTagVideos("", channelId, pageSize, "hot", pageIndex, new ApiCallback<VideoInfoList>() {
            @Override
            public void onSuccess(VideoInfoList data) {
                refreshEnabled = true;
                isLoadingMore = data.hasMore();

                // A refresh or clear empties the list before the new page is merged in.
                if (refresh || clear) {
                    videoItems.clear();
                }

                List<VideoItemInfo> videoItemInfoList = toVideoItemInfos(data.videoInfoList);
                // Appends what CommonUtils.difference returns for the current list and the new
                // page, not the raw page itself.
                List<VideoItemInfo> difference = CommonUtils.difference(videoItems, videoItemInfoList);
                videoItems.addAll(difference);

                // A load-more hands the adapter a freshly built item list for all of videoItems,
                // not only the new page.
                if (refresh) {
                    refreshList2();
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, createClickListener()));
                }

                // Load-more is re-armed only when the response reports more pages.
                if (data.hasMore()) {
                    adapter.canLoadMore();
                }

                updateViewState(true);
                // Incremented after the UI update. For example, a refresh sends page 0, and the
                // next load-more then sends page 1.
                pageIndex++;

                resumeDetail();
            }

            @Override
            public boolean allowResponse() {
                // Answers false once mView is null. The success path uses mView through the item
                // factory.
                return mView != null;
            }

            @Override
            public void onFail(Throwable t) {
                // Loading is re-enabled so a retry is possible. pageIndex is unchanged, so a retry
                // asks for the same page.
                refreshEnabled = true;
                updateViewState(false);
            }
        });
    }

    @Override
    public ArrayList<BaseItem> createItems(List<VideoItemInfo> videoItems, int itemType, View.OnClickListener onClickListener) {
        return ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, onClickListener);
    }

    @Override
    protected int getItemLayout(int itemType) {
        // Returns 102 whatever itemType is, the same value getFeedType returns.
        return 102;
    }

    @Override
    protected int getFeedType() {
        return 102;
    }
}
