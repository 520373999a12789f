/*
 * Loads one ranking list page by page from DokiApi.getVideoTopList and feeds the results into the
 * adapter made by the fragment. The rank type comes from the fragment arguments through onExtras.
 * initView builds the adapter, shows the loading view and runs the first refresh. loadData either
 * rebuilds the list or appends to it, and keeps refreshEnabled, isLoadingMore and page in step
 * with each response.
 */
package net.fenberen.android.dokidoki.video.ranking;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.channel.VideoListView;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class RankListPresenter extends BaseVideoListPresenter<VideoListView> {
    protected BaseRecyclerAdapter adapter;
    /**
     * Read from the "rank_type" argument; for pages from RankPagerAdapter it is 0, 1 or 2.
     */
    int rankType = 0;
    /**
     * Next page to request when not refreshing; a refresh always asks for page 0.
     */
    int page = 0;

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        adapter = mView.createAdapter(createItems(videoItems, getFeedType(), createClickListener()));
        mView.showLoadingView();
        loadData(true, false);
    }

    @Override
    protected void onExtras(Bundle arg) {
        super.onExtras(arg);
        rankType = arg.getInt("rank_type");
    }

    @Override
    public void loadData(final boolean refresh, boolean showProgress) {
        // Acts as a lock so requests never overlap. Both callbacks set it back, so a failed
        // request does not block later loads.
        if (!refreshEnabled) {
            return;
        }
        refreshEnabled = false;
        // A refresh requests the first page; otherwise the shared page counter is sent. It moves
        // on after each successful load.
        DokiApi.getVideoTopList(refresh ? 0 : page, rankType, new ApiCallback<VideoInfoList>() {

            @Override
            public void onSuccess(VideoInfoList videoInfoList) {
                refreshEnabled = true;
                isLoadingMore = videoInfoList.hasMore();
                if (refresh) {
                    // A refresh drops the old items before the response is merged, so the list
                    // holds only the new first page.
                    videoItems.clear();
                }
                List<VideoItemInfo> responseItemList = toVideoItemInfos(videoInfoList.videoInfoList);
                // Only the result of CommonUtils.difference is appended, and it is also the only
                // list handed to the adapter when loading more.
                List<VideoItemInfo> realAddItems = CommonUtils.difference(videoItems, responseItemList);
                videoItems.addAll(realAddItems);

                if (refresh) {
                    refreshList2();
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toVideoFeedItemList(realAddItems, true, (Fragment) mView, createClickListener()));
                }

                if (videoInfoList.hasMore()) {
                    adapter.canLoadMore();
                }
                updateViewState(true);
                // Example: a refresh sends page 0 and leaves page at 1. The next load-more sends 1
                // and moves page to 2. A failed request leaves page unchanged, so the same page is
                // asked for again.
                page = refresh ? 1 : page + 1;
                resumeDetail();
            }

            @Override
            public boolean allowResponse() {
                // Once the view is detached, mView is null and the response is refused, so neither
                // callback touches a missing view.
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                refreshEnabled = true;
                updateViewState(false);
            }
        });
    }

    @Override
    public ArrayList<BaseItem> createItems(List<VideoItemInfo> videoItems, int feedType, View.OnClickListener clickListener) {
        return ItemListFactory.toVideoFeedItemList(videoItems, true, (Fragment) mView, clickListener);
    }

    @Override
    protected int getItemLayout(int viewType) {
        // The same constant 103 is used for both the item layout and the feed type.
        return 103;
    }

    @Override
    protected int getFeedType() {
        return 103;
    }
}
