/*
 * Loads a tag's videos page by page through DokiApi and feeds them into the list fragment's
 * recycler adapter. onExtras reads the tag and rank type. initView builds the adapter, shows the
 * loading view and starts the first refresh. Each success either replaces the list (refresh) or
 * appends the new items (load more), then advances pageIndex.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.item.ItemFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.channel.VideoListView;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class VideoTagListPresenter extends BaseVideoListPresenter<VideoListView>{

    protected BaseRecyclerAdapter adapter;
    int rankType = 0;
    VideoTag tag;
    /**
     * Zero-based index of the next page to request. It is reset to 0 on refresh and incremented
     * only after a success.
     */
    int pageIndex = 0;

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
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // These keys match those written by VideoTagListFragment.newInstance.
        rankType = extras.getInt("rank_type");
        tag = extras.getParcelable("video_tag");
        TagVideoInfoResponse response = extras.getParcelable("video_tag_response");
    }


    /**
     * Nothing happens without a tag. refreshEnabled acts as an in-flight guard: it is cleared
     * before the request and restored on both success and failure. A call made while a request is
     * pending returns without sending another.
     */
    @Override
    public void loadData(final boolean isRefresh, boolean showLoading) {
        if (tag == null) {
            return;
        }

        if (!refreshEnabled) {
            return;
        }

        if (isRefresh) {
            pageIndex = 0;
        }
        refreshEnabled = false;

        // For example, the first tab (rankType 0) asks for "hot" and the second (rankType 1) asks
        // for "new".
        String order = rankType == 0 ? "hot" : "new";

        DokiApi.getTagVideos(tag.tagName, tag.tagId, tag.getChannelType(), order, pageIndex, new ApiCallback<VideoInfoList>() {
            @Override
            public void onSuccess(VideoInfoList result) {
                refreshEnabled = true;
                isLoadingMore = result.hasMore();
                if (isRefresh) {
                    videoItems.clear();
                }

                List<VideoItemInfo> convertVideoItemInfos = toVideoItemInfos(result.videoInfoList);
                // Only what CommonUtils.difference returns against the current items is appended
                // and handed to the adapter on load more, so the list and the adapter stay in
                // step.
                List<VideoItemInfo> pureVideoItems = CommonUtils.difference(videoItems, convertVideoItemInfos);
                videoItems.addAll(pureVideoItems);

                // A refresh rebuilds the whole list; load more appends only the new items.
                if (isRefresh) {
                    refreshList2();
                } else {
                    adapter.onLoadMoreComplete(ItemFactory.ItemListFactory.toVideoFeedItemList(pureVideoItems, rankType == 0, (Fragment) mView, createClickListener()));
                }
                if (result.hasMore()) {
                    adapter.canLoadMore();
                }
                updateViewState(true);
                // Incremented only on success, so a failed page is retried with the same index.
                pageIndex++;
                resumeDetail();
            }

            @Override
            public void onFail(Throwable error) {
                refreshEnabled = true;
                updateViewState(false);
            }

            @Override
            public boolean allowResponse() {
                // Responses are dropped once the view has been detached.
                return mView != null;
            }
        });
    }

    @Override
    public ArrayList<BaseItem> createItems(List<VideoItemInfo> infos, int category, View.OnClickListener onClickListener) {
        // Builds feed items with the hot flag set only for rank type 0.
        return ItemFactory.ItemListFactory.toVideoFeedItemList(infos, rankType == 0, (Fragment) mView, createClickListener());
    }

    @Override
    protected int getItemLayout(int viewType) {
        return 102;
    }

    @Override
    protected int getFeedType() {
        return 102;
    }
}
