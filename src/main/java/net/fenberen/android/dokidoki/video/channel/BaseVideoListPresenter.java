/*
 * Keeps a video feed as a list of VideoItemInfo and turns it into adapter items, paging cursors,
 * detail-screen launches, share dialogs and load-state changes on the view. Subclasses provide
 * loadData, getFeedType, getAdapter, getItemLayout and initView. Loading starts through loadData
 * from reloadData, tryRefreshList, a login event or a VideoIndexEvent for this feed. The presenter
 * joins the default event bus in onViewCreated before initView and leaves it in onDestroy. Taps on
 * card views arrive through createClickListener, which reads the VideoItemInfo and position that
 * VideoInfoItem stored as view tags.
 */
package net.fenberen.android.dokidoki.video.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.event.VideoShareEvent;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.detail.VideoIndexEvent;
import net.fenberen.android.dokidoki.video.detail.VideoListEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVideoListPresenter<V extends VideoListView> extends AppPresenter<V> {

    /**
     * getVideoInfo indexes this list directly with adapter positions.
     */
    protected List<VideoItemInfo> videoItems = new ArrayList<>();
    /**
     * When false, refreshList2 and updateViewState return at once, so the data can change without
     * the list or the load state being updated.
     */
    protected boolean refreshEnabled = true;
    protected boolean isLoadingMore = false;
    /**
     * Set by a load-more VideoIndexEvent; postDetailEvent sends the updated list once and then
     * clears it.
     */
    protected boolean needsDetailReload = false;
    /**
     * Zero at start, so the first tryRefreshList call passes the interval check unless the
     * configured interval is larger than the current epoch time.
     */
    private long lastRefreshTime;

    protected abstract void initView();

    /**
     * The feedType and clickListener parameters are not read; the feed type always comes from
     * getFeedType() and the listener is always a new one from createClickListener.
     */
    public ArrayList<BaseItem> createItems(List<VideoItemInfo> infos, int feedType, View.OnClickListener clickListener) {
        return ItemListFactory.toVideoItems(infos, getFeedType(), createClickListener());
    }

    /**
     * Reads the position VideoInfoItem tagged onto the card; a missing or non-integer tag gives 0.
     */
    public int getPosition(View view) {
        Object object = view.getTag(R.id.position);
        if (object instanceof Integer) {
            return (int) object;
        }
        return 0;
    }

    /**
     * A refresh always starts from cursor 0. Otherwise it returns the cursor of the first valid
     * item that is not an ad (itemType 1). Example: [ad, video cursor 50, video cursor 40] gives
     * 50, while getLastCursor scans from the end and gives 40.
     */
    protected long getCursor(boolean refresh) {
        long cursor = 0;

        if (refresh) {
            return cursor;
        }

        if (videoItems == null || videoItems.size() == 0) {
            return cursor;
        }

        for (VideoItemInfo item : videoItems) {
            if (VideoItemInfo.isValid(item) && item.itemType != 1) {
                cursor = item.videoInfo.cursor;
                break;
            }
        }
        return cursor;
    }

    protected VideoInfo getVideoInfo(int position) {
        // Out-of-range positions, including -1, return null rather than throwing.
        if (videoItems != null && position >= 0 && position < videoItems.size()) {
            return videoItems.get(position).videoInfo;
        }
        return null;
    }

    public void onItemClicked(int position) {
        IFlexible viewHolder = getAdapter().getItem(position);
        if (!(viewHolder instanceof ShowItem)) {
            return;
        }
        Show show = ((ShowItem) viewHolder).getShow();
        if (videoItems.indexOf(show) < 0) {
            return;
        }
    }


    public void onItemViewClicked(int position) {
        // Nothing else happens while the login check returns true; after it passes, only ShowItem
        // rows open a profile.
        if (AccountManager.getInstance().loginIfNeeded("video")) {
            return;
        }
        IFlexible item = getAdapter().getItem(position);
        if (item instanceof ShowItem) {
            mView.openUserProfile(((ShowItem) item).getShow().user);
        }
    }

    protected long getLastCursor() {
        long cursor = 0;
        if (videoItems == null || videoItems.size() == 0) {
            return cursor;
        }

        for (int i = videoItems.size() - 1; i >= 0; i--) {
            VideoItemInfo item = videoItems.get(i);
            if (VideoItemInfo.isValid(item) && item.itemType != 1) {
                cursor = item.videoInfo.cursor;
                break;
            }
        }
        return cursor;
    }

    // handle click--------------------------------
    protected final View.OnClickListener createClickListener() {
        // A whole-card or ad-root tap opens the detail screen aimed at comments, a tap on an image
        // opens it plain, and the more and share buttons go to their own handlers. Each call
        // builds a new listener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.video_linear_layout:
                    case R.id.item_ads_root:
                        handleItemClick(view, true);
                        break;
                    case R.id.imgs_iv:
                    case R.id.img_video:
                    case R.id.imgs_first:
                    case 2131298378:
                    case 2131299134:
                        handleItemClick(view, false);
                        break;
                    case R.id.more_btn:
                        onItemMoreClicked(view);
                        break;
                    case R.id.share_btn:
                        shareVideo(view);
                        break;
                }
            }
        };
    }

    protected ArrayList<VideoInfo> getVideoInfos() {
        // Only itemType 0 entries with a valid image are included, so this list can be shorter
        // than videoItems and its indices can differ.
        return toVideoInfoList(videoItems);
    }

    protected abstract void loadData(boolean refresh, boolean loadMore);

    public void reloadData() {
        mView.showLoadingView();
        loadData(true, false);
    }

    public void resumeDetail() {
        postDetailEvent();
    }

    public void postDetailEvent() {
        if (!needsDetailReload) {
            return;
        }

        needsDetailReload = false;
        // Sends the filtered list together with the feed type, so a detail screen can take the
        // newly loaded page.
        EventManager.postDefaultEvent(new VideoListEvent(getVideoInfos(), getFeedType()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated.
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode
            .MAIN)
    public void onLoadMoreVideoEvent(final VideoIndexEvent event) {
        // Loads the next page only when a valid event targets this feed, and marks the detail list
        // for resending once the new data arrives. The subclasses store the server's hasMore flag
        // in isLoadingMore, so it takes no part here.
        if (event.isValid() && event.index == getFeedType()) {
            needsDetailReload = true;

            // load more
            loadData(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Only an active page reloads after login, and an invalid login event is ignored.
        if (mView != null && mView.isPageActive()) {
            if (!event.isValid()) {
                return;
            }

            mView.showLoadingView();
            loadData(true, false);
        }
    }

    protected abstract int getFeedType();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered before initView, so events posted during view setup are already received.
        EventManager.registerDefaultEvent(this);
        initView();
    }

    protected void refreshList2() {
        if (!refreshEnabled) {
            return;
        }

        // The whole list is rebuilt from videoItems and replaces the adapter contents.
        ArrayList<BaseItem> items = createItems(videoItems, getFeedType(), createClickListener());
        getAdapter().refreshList(items);
    }

    public void tryRefreshList() {
        // Example with a configured interval of 60 s: a call 30 s after the last refresh does
        // nothing. After 61 s an empty list shows loading and reloads, while a non-empty list
        // calls refreshContent. lastRefreshTime moves only when one of these branches runs.
        long now = System.currentTimeMillis();
        long interval = now - this.lastRefreshTime;

        timber.log.Timber.d("tryRefreshList() interval : " + interval);
        if (CollectionUtils.isEmpty(videoItems) && interval >= getRefreshInterval()) {
            lastRefreshTime = now;
            mView.showLoadingView();
            loadData(true, false);

            timber.log.Timber.d("tryRefreshList() : do refresh empty list : %d", getFeedType());
        } else if (!CollectionUtils.isEmpty(videoItems) && interval >= getRefreshInterval()) {
            lastRefreshTime = now;
            mView.refreshContent();

            timber.log.Timber.d("tryRefreshList() : do refresh not empty list : %d", getFeedType());
        }
    }

    public void handleItemClick(View view, boolean isToComment) {


        VideoItemInfo itemInfo = getVideoItemInfo(view);
        if (itemInfo == null) {
            return;
        }

        // Valid non-ad items open the detail screen. Ads, and non-ad items that fail validation,
        // open their openUrl instead, but only when the view's context is a BaseActivity and the
        // URL is not empty.
        if (itemInfo.itemType != 1 && VideoItemInfo.isValid(itemInfo)) {

            // The comments flag is true only for a card or ad-root tap on a video with at least
            // one comment; the layout is chosen from the card's tagged position.
            VideoDetailActivity.startVideoDetail(
                    view.getContext(),
                    getVideoInfos(),
                    itemInfo.videoInfo,
                    getItemLayout(getPosition(view)),
                    isToComment && itemInfo.videoInfo.commentCount > 0,
                    false);

            EventManager.postDefaultEvent(new VideoShareEvent());
        } else if (view.getContext() instanceof BaseActivity) {

            if (itemInfo.videoInfo != null && !TextUtils.isEmpty(itemInfo.videoInfo.openUrl)) {
                OpenUrlHandler.openMainWithUrl(
                        itemInfo.videoInfo.openUrl,
                        (BaseActivity) view.getContext()
                );
            }
        }

    }

    protected abstract int getItemLayout(int position);

    public void shareVideo(View view) {

        Object object = view.getTag(R.id.item);
        VideoItemInfo videoItemInfo = null;
        if (object instanceof VideoItemInfo) {
            videoItemInfo = (VideoItemInfo) object;
        }

        if (videoItemInfo == null) {
            return;
        }

        VideoInfo videoInfo = videoItemInfo.videoInfo;
        if (videoInfo == null) {
            return;
        }

        // The share source is fixed to video and the platform to Twitter. The dialog is attached
        // to the app's last created BaseActivity rather than to the view's context.
        ShareHelper.ShareInfo info = new ShareHelper.ShareInfo(ShareHelper.ShareSource.VIDEO, ShareHelper.SharePlatform.TWITTER);
        info.videoId = String.valueOf(videoInfo.videoId);
        info.videoUrl = videoInfo.decodedVideoUrl;
        info.actionTarget = ActionTarget.VIDEO;

        ShareDialog2 shareDialog = new ShareDialog2(Framework.getApp().getLastCreatedBaseActivity(), info);
        shareDialog.show();
    }

    public void onItemMoreClicked(View view) {
    }

    public static ArrayList<VideoInfo> toVideoInfoList(List<VideoItemInfo> items) {
        // A null or empty input gives a new empty list; null entries, non-zero item types and
        // videos without a valid image are skipped.
        if (items == null || items.size() == 0) {
            return new ArrayList<>();
        }

        ArrayList<VideoInfo> infos = new ArrayList<>(items.size());
        for (VideoItemInfo item : items) {
            if (item == null) {
                continue;
            }

            if (item.itemType == 0 && VideoInfo.isValidWithImage(item.videoInfo)) {
                infos.add(item.videoInfo);
            }
        }

        return infos;
    }

    protected long getRefreshInterval() {
        // The config gives seconds and this returns milliseconds, e.g. 30 gives 30000; the 1000L
        // makes the multiplication use long arithmetic.
        return ClientConfigManager.getInstance().getConfig().minimum_hot_refresh_interval * 1000L;
    }

    public VideoItemInfo getVideoItemInfo(View view) {
        Object object = view.getTag(R.id.item);

        VideoItemInfo itemInfo = null;
        if (object instanceof VideoItemInfo) {
            itemInfo = (VideoItemInfo) object;
        }
        return itemInfo;
    }

    protected void updateViewState(boolean isSuccess) {
        if (!refreshEnabled) {
            return;
        }

        // Success shows the empty view when there are no items and the list otherwise. Failure
        // shows the failed view only when there are no items; with existing items it keeps the
        // list and lets the adapter offer to retry load-more.
        if (isSuccess) {
            if (videoItems.isEmpty()) {
                mView.showEmptyView();
            } else {
                mView.showLoadSuccessView();
            }
        } else {
            if (videoItems.isEmpty()) {
                mView.showLoadFailView();
            } else {
                mView.showLoadSuccessView();
                getAdapter().retryOnLoadMore();
            }
        }
    }

    public List<VideoItemInfo> toVideoItemInfos(List<VideoInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return new ArrayList<>();
        }

        List<VideoItemInfo> videoItemInfos = new ArrayList<>(infos.size());
        for (VideoInfo info : infos) {
            // Each info, null entries included, is wrapped with the flag set to true.
            videoItemInfos.add(new VideoItemInfo(info, true));
        }

        return videoItemInfos;
    }

    protected abstract BaseRecyclerAdapter getAdapter();
}
