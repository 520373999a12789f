/*
 * Pages through one user's records for a UserRecordView and keeps every loaded Show in shows so
 * that list positions map back to data. onExtras reads USER_ID; then onViewCreated creates the
 * adapter, shows the loading view and starts a refresh. loadMore and refresh both go through
 * loadRecords, which sends the last loaded show's ctime as its cursor. Clicking an item's live
 * image opens the live screen with the whole list.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.RecordShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class UserRecordPresenter extends AppPresenter<UserRecordView> {

    private String userId;
    private BaseRecyclerAdapter adapter;
    /**
     * Every show loaded since the last refresh, in adapter order.
     */
    private List<Show> shows = new ArrayList<>();

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        userId = bundle.getString("USER_ID");
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);

        adapter = mView.createAdapter(null);
        mView.showLoadingView();
        loadRecords(true);
    }

    /**
     * Returns 0 on refresh, for an empty list, or when the last entry is null; otherwise it
     * returns the last show's ctime. For example, ctimes 300, 200, 100 give 100.
     */
    private long getLastShowTime(boolean isRefresh) {
        if (isRefresh) {
            return 0;
        }
        if (shows != null && !shows.isEmpty()) {
            final int maxSize = shows.size() - 1;
            final Show show = shows.get(maxSize);
            if (show == null) {
                return 0;
            }
            return show.ctime;
        }
        return 0;
    }

    /**
     * True while a request is in flight; cleared on both success and failure.
     */
    private boolean loading = false;

    private void loadRecords(final boolean isRefresh) {
        // A call made while a request is loading is dropped entirely. Even a refresh is dropped,
        // which leaves shows uncleared.
        if (loading) { // 还没加载完成
            return;
        }

        if (isRefresh) {
            shows.clear();
        }
        loading = true;

        DokiApi.getUserRecords(userId, getLastShowTime(isRefresh), new ApiCallback<RecordShowList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(RecordShowList showList) {
                // Reset before the view check so that a detached view doesn't block later loads.
                loading = false;
                if (mView == null) {
                    return;
                }
                if (isRefresh) {
                    // An empty first page shows the empty view and returns early, so has_more is
                    // ignored and nothing is added to shows.
                    if (showList.records == null || showList.records.isEmpty()) {
                        mView.showEmptyView();
                        return;
                    }
                    mView.showLoadSuccessView();
                    adapter.refreshList(ItemListFactory.toDynamicShowItems(showList.records, itemClickListener));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toDynamicShowItems(showList.records, itemClickListener));
                }
                // Load more is re-enabled only when has_more is exactly 1.
                if (showList.has_more == 1) {
                    adapter.canLoadMore();
                }
                if (showList.records != null) {
                    // Records are appended in the same order the adapter received them, so an
                    // item's position indexes the same show here.
                    shows.addAll(showList.records);
                }
            }

            @Override
            public void onFail(Throwable e) {
                loading = false;
                // A failed refresh shows the failure view; a failed later page lets the adapter
                // offer a retry.
                if (isRefresh) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    private void openLive(int position) {
        Show show = getShowAt(position);
        if (show == null) {
            return;
        }
        // The live screen receives the whole list plus the index of the clicked show.
        BaseLiveActivity.startLive(mContext, shows, shows.indexOf(show));
    }

    public void loadMore() {
        loadRecords(false);
    }

    public void refresh() {
        loadRecords(true);
    }

    // 根据position获取数据
    private Show getShowAt(int position) {
        // Returns null for an empty list or for a position past the last index.
        if (shows == null || shows.isEmpty()) {
            return null;
        }
        int maxSize = shows.size() - 1;
        if (position > maxSize) {
            return null;
        }
        return shows.get(position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only clicks on the live image are handled; any other view id does nothing.
            switch (v.getId()) {
                case R.id.imgLiveAt:
                    // the item position is stored as a tag on the clicked view
                    Object tagObj = v.getTag(R.id.imgLiveAt_tag);
                    // A missing or non-Integer tag means the click is ignored.
                    if (tagObj instanceof Integer) {
                        int position = (int) tagObj;
                        openLive(position);
                    }
                    break;
            }
        }
    };
}
