/*
 * Loads the current user's dynamic notices page by page and keeps them in notices, the list that
 * adapter items are built from and that click positions index into. onViewCreated creates the list
 * and adapter and shows loading; onEnterAnimationEnd starts the first request, so it relies on
 * onViewCreated having run first. Later pages are keyed by the time of the last loaded notice, and
 * reload starts over from offset zero.
 */
package net.fenberen.android.dokidoki.dynamicnotice.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.DynamicNotice;
import net.fenberen.android.dokidoki.bean.DynamicNoticeList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class DynamicNoticePresenter extends AppPresenter<DynamicNoticeView> {
    /**
     * Every notice loaded so far across pages, in adapter order; cleared at the start of each
     * refresh.
     */
    private List<DynamicNotice> notices;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        this.loadNotices(true, 0);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        this.notices = new ArrayList<>();
        this.adapter = this.mView.setNoticeList(ItemListFactory.toDynamicNoticeItems(notices));
        this.mView.showLoadingView();
    }

    /**
     * 加载通知列表
     *
     * @param needRefresh 是否是刷新
     */
    private void loadNotices(final boolean needRefresh, long offsetTime) {
        if (needRefresh) {
            // A refresh ignores the passed offset and empties the list before the request, so a
            // failed refresh finds the list empty and shows the failure view.
            offsetTime = 0;
            this.notices.clear();
        }

        DokiApi.getUserDynamicNotice(AccountManager.getInstance().getCurrentUser().uid, offsetTime, new ApiCallback<DynamicNoticeList>() {
            @Override
            public void onSuccess(DynamicNoticeList result) {

                // An invalid result ends this page: the empty view appears only when nothing has
                // been loaded, and the adapter's load-more is completed with null.
                if (!DynamicNoticeList.isValid(result)) {
                    if (notices.isEmpty()) {
                        mView.showEmptyView();
                    }
                    adapter.onLoadMoreComplete(null);
                    return;
                }
                notices.addAll(result.list);
                // 刷新列表或者加载更多
                if (needRefresh) {
                    // Both branches rebuild items from the whole accumulated list, not just the
                    // new page; canLoadMore is then called only when the result reports hasMore.
                    adapter.refreshList(ItemListFactory.toDynamicNoticeItems(notices));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toDynamicNoticeItems(notices));
                }
                // 是否加载更多
                if (result.hasMore) {
                    adapter.canLoadMore();
                }

                if (notices.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public boolean allowResponse() {
                // Returns false once the view is gone; onSuccess and onFail both call mView.
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                // A failure with nothing loaded shows the full failure view; with items already
                // shown, it only asks the adapter to retry the load-more.
                if (notices.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    /**
     * 点击用户
     *
     * @param position 点击用户位置
     */
    public void onUserClick(int position) {
        // Positions outside 0 to size minus 1 are ignored, as are notices without a shown user.
        if (position < 0 || position >= notices.size()) return;
        DynamicNotice notice = notices.get(position);
        if (notice != null && notice.getShownUser() != null) {
            mView.openUser(notice.getShownUser());
        }
    }

    /**
     * 点击item
     *
     * @param position 点击item位置
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= notices.size()) return;
        DynamicNotice notice = notices.get(position);
        if (notice == null) {
            return;
        }

        // Types 4 and 5 open the notice's video and type 9 opens its shown user; any other type
        // does nothing.
        switch (notice.type) {
            // 按通知类型打开视频或用户
            case 4:
            case 5:
                mView.openVideo(notice.videoInfo);
                break;
            case 9:
                mView.openUser(notice.getShownUser());
                break;
        }
    }

    /**
     * 点击视频
     *
     * @param position 点击视频位置
     */
    public void onVideoClick(int position) {
        if (position < 0 || position >= notices.size()) return;
        DynamicNotice notice = notices.get(position);
        if (notice == null) {
            return;
        }
        if (notice.videoInfo != null) {
            mView.openVideo(notice.videoInfo);
        }
    }

    /**
     * 加载更多通知
     */
    public void loadNextPage() {
        long offsetTime = 0;
        if (!notices.isEmpty()) {
            // Example: if the last notice has time 1500, the next request passes offset 1500; with
            // no notices, or a null last entry, it passes 0.
            DynamicNotice notice = this.notices.get(notices.size() - 1);
            if (notice != null) {
                offsetTime = notice.time;
            }
        }
        this.loadNotices(false, offsetTime);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Does nothing if the view is gone; otherwise it shows loading and refreshes from the
        // first page.
        if (this.mView == null) return;
        this.mView.showLoadingView();
        this.loadNotices(true, 0);
    }
}
