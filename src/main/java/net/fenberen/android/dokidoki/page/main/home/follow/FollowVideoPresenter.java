/*
 * Drives the followed-videos feed: it loads pages from DokiApi.getFollowVideos using a time cursor
 * and feeds them into adapter. Once the followed list reports no more data, it appends a
 * recommended list headed by a NoFollowVideoItem. Loading happens only when logged in, and login
 * and logout events arrive through EventManager between onViewCreated, which registers, and
 * onDestroy, which unregisters. refreshEnabled serves as a single-request guard: loadData clears
 * it before the call and the success and failure callbacks set it again, so a load started while
 * another is pending is dropped. initView or a login event must create adapter before any load
 * callback touches it.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.model.FollowVideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * DESC: 关注
 */

public class FollowVideoPresenter extends BaseVideoListPresenter<FollowView> {

    /**
     * Created in initView or onLoginEvent only when logged in; it stays null before that, and
     * getAdapter returns it as is.
     */
    protected BaseRecyclerAdapter adapter;
    /**
     * 是否是显示推荐，
     */
    protected boolean showingRecommend = false;
    /**
     * Recommended items shown after the followed feed ends; cleared on refresh or loadMore, and
     * replaced rather than appended to when a new recommend list arrives.
     */
    protected List<VideoItemInfo> recommendList = new ArrayList<>();

    /**
     * When loginIfNeeded reports true the reload is skipped entirely; otherwise the base class
     * reload runs.
     */
    @Override
    public void reloadData() {
        if (AccountManager.getInstance().loginIfNeeded("follow")) {
            return;
        }
        super.reloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Runs on the main thread; after a valid login it rebuilds adapter from the current videoItems
     * and starts a refresh load whose cursor is the current time.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView != null && event != null && event.isValid() && AccountManager.getInstance().isLogin()) {
            // 登录后刷新
            adapter = mView.createAdapter(ItemListFactory.toVideoFeedItemsWithFragment(videoItems, (Fragment) mView, createClickListener()));
            mView.showLoadingView();
            loadData(true, false);
        }
    }

    /**
     * On a valid login-state event, switches to the not-logged-in view only if the account is no
     * longer logged in; a still-logged-in state changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        if (event != null && event.isValid()) {
            if (mView == null) {
                return;
            }
            if (!AccountManager.getInstance().isLogin()) {
                // logout
                mView.showNotLoginView();
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Paired with unregisterDefaultEvent in onDestroy; both event handlers receive events only
        // between the two calls.
        EventManager.registerDefaultEvent(this);
        if (!AccountManager.getInstance().isLogin()) {
            mView.showNotLoginView();
        }
    }

    /**
     * Passes loadMore=true, so the request uses cursor 0 and the success path clears videoItems
     * and recommendList before repopulating.
     */
    public void refresh() {
        loadData(false, true);
    }

    /**
     * 获取当Item Item类型
     *
     * @param position
     * @return
     */
    @Override
    protected int getItemLayout(int position) {
        // Positions inside videoItems map to 105 and positions past its end to 106; with 4
        // followed items, position 3 gives 105 and position 4 gives 106.
        if (videoItems != null && !videoItems.isEmpty() && position < videoItems.size()) {
            return 105;
        }
        return 106;
    }

    /**
     * Rebuilds the whole adapter list from videoItems; it returns early while a request is
     * pending, which is why onSuccess restores refreshEnabled before calling it.
     */
    protected void refreshAdapter(boolean isLoadFromLocal) {
        if (!refreshEnabled) {
            return;
        }
        ArrayList<BaseItem> list = ItemListFactory.toVideoFeedItemsWithFragment(
            videoItems,
            (Fragment) mView,
            createClickListener());
        adapter.refreshList(list);
    }

    @Override
    protected long getRefreshInterval() {
        // Multiplying by 1000L makes the product a long; a configured 30 yields 30000.
        return ClientConfigManager.getInstance().getConfig().minimum_followed_refresh_interval * 1000L;
    }

    @Override
    protected ArrayList<VideoInfo> getVideoInfos() {
        List<VideoItemInfo> allList;
        // Without recommendations the base list is used; with them, followed items come first and
        // recommended ones after, so 5 followed and 3 recommended give 8 entries in that order.
        if (recommendList == null || recommendList.isEmpty()) {
            return super.getVideoInfos();
        } else {
            allList = new ArrayList<>(videoItems);
            allList.addAll(recommendList);
        }

        return toVideoInfoList(allList);
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        // When logged out, no adapter is built and nothing loads; onLoginEvent does both later.
        if (AccountManager.getInstance().isLogin()) {
            adapter = mView.createAdapter(ItemListFactory.toVideoFeedItemsWithFragment(
                videoItems,
                (Fragment) mView,
                createClickListener()));
            mView.showLoadingView();
            loadData(true, false);
        }
    }

    @Override
    protected void loadData(final boolean refresh, final boolean loadMore) {
        // A request is already pending, so this call is dropped rather than queued.
        if (!refreshEnabled) {
            return;
        }

        // Once recommendations are shown the followed feed has ended, so plain paging calls stop
        // here; refresh and loadMore still go through and reset the list.
        if (showingRecommend && !refresh && !loadMore) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        // Cleared before the request; onSuccess and onFail set it back.
        refreshEnabled = false;

        // Cursor choice: refresh uses the current time, loadMore uses 0, and a plain page uses the
        // createdTime of the last loaded item via getCursor(false).
        long t = 0 ;
        if (refresh) {
            t = System.currentTimeMillis();
        } else if (!loadMore){
            t = getCursor(refresh);
        }

        DokiApi.getFollowVideos(t , new ApiCallback<FollowVideoInfoList>() {
            @Override
            public boolean allowResponse() {
                if (mView != null) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSuccess(FollowVideoInfoList followVideoInfoList) {
                // Must be restored before refreshAdapter below, which returns early while it is
                // false.
                refreshEnabled = true;
                // Refresh and loadMore both rebuild from scratch, dropping earlier followed and
                // recommended items.
                if (refresh || loadMore) {
                    videoItems.clear();
                    recommendList.clear();
                    showingRecommend = false;
                }

                // 关注的视频列表
                final List<VideoItemInfo> items = toVideoItemInfos(followVideoInfoList.videoInfoList);

                if (refresh) {
                    videoItems.addAll(items);
                    refreshAdapter(false);
                } else if (loadMore) {
                    videoItems.addAll(items);
                    refreshAdapter(false);
                } else {
                    // Plain paging appends only the new page, first to the adapter and then to
                    // videoItems, so the next getCursor sees the new last item.
                    ArrayList<BaseItem> list = ItemListFactory.toVideoFeedItemsWithFragment(
                        items,
                        (Fragment) mView,
                        createClickListener());
                    adapter.onLoadMoreComplete(list);
                    videoItems.addAll(items);
                }

                // Recommendations are considered only when the server reports no further followed
                // pages.
                if (followVideoInfoList.hasMore()) {
                    // 还有更多数据
                    adapter.canLoadMore();
                } else {
                    // 关注的更新完了，开始取推荐列表
                    if (followVideoInfoList.recommendList == null || followVideoInfoList.recommendList.isEmpty()) {
                        // 没有推荐列表
                    } else {
                        List<BaseItem> recommend = new ArrayList<>();
                        // The header flag is true when no followed videos exist at all and false
                        // when followed videos precede it.
                        if (videoItems == null || videoItems.isEmpty()) { // 没有关注的视频
                            recommend.add(new NoFollowVideoItem(null, true));
                        } else {
                            recommend.add(new NoFollowVideoItem(null, false));
                        }
                        // Replaces recommendList so that getVideoInfos sees the new
                        // recommendations; showingRecommend then blocks further plain paging.
                        recommendList = toVideoItemInfos(followVideoInfoList.recommendList);
                        recommend.addAll(ItemListFactory.toVideoFeedItemsWithFragment(recommendList, (Fragment) mView, createClickListener()));
                        getAdapter().onLoadMoreComplete(recommend);
                        showingRecommend = true;
                    }
                }

                updateViewState(true);
            }

            @Override
            public void onFail(Throwable e) {
                // Re-enabled on failure as well, so a later load can retry.
                refreshEnabled = true;
                updateViewState(false);
            }

            @Override
            public void onEnd() {
                mView.hideLoadingView();
            }
        });
    }

    @Override
    protected void updateViewState(boolean isSuccess) {
        // isSuccess is ignored here; onSuccess and onFail both end up showing the success view.
        mView.showLoadSuccessView();
    }

    @Override
    protected long getCursor(boolean isRefresh) {
        // 重置列表的时候，一切归零
        if (isRefresh) {
            return 0;
        }

        long cursor = 0;

        // Paging continues from the createdTime of the last followed item; an empty list, or a
        // last item without videoInfo, yields 0.
        if (videoItems != null && videoItems.size() != 0) {
            VideoItemInfo info = videoItems.get(videoItems.size() - 1);
            if (info != null && info.videoInfo != null) {
                cursor = info.videoInfo.createdTime;
            }
        }

        return cursor;
    }

    @Override
    protected int getFeedType() {
        // Same value that getItemLayout returns for followed positions.
        return 105;
    }
}
