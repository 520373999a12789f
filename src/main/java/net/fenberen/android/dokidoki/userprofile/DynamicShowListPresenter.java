package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.RecordShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the list of a user's live records ("USER_ID" argument), page by page (cursor =
 * start time of the last record). A record opens in the live player with the loaded list.
 */
public class DynamicShowListPresenter extends DokiBasePresenter<DynamicShowListView> {

    private String userId;
    private final List<Show> shows = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        userId = extras.getString("USER_ID");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createAdapter(new ArrayList<BaseItem>());
        reload();
    }

    public void reload() {
        mView.showLoadingView();
        load(true);
    }

    public void loadMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        // A refresh, or a load-more with nothing loaded yet, asks from cursor 0. Otherwise the
        // cursor is the start time of the last loaded record: if that record started at 5000, the
        // next page is requested from 5000.
        long cursor = refresh || shows.isEmpty() ? 0 : shows.get(shows.size() - 1).startTime;
        DokiApi.getUserRecords(userId, cursor, new ApiCallback<RecordShowList>() {
            @Override
            public void onSuccess(RecordShowList result) {
                // A null result or null records list counts as an empty page, so the view still
                // leaves its loading state.
                List<Show> page = result != null && result.records != null ? result.records : new ArrayList<>();
                if (refresh) {
                    shows.clear();
                    shows.addAll(page);
                    // A refresh rebuilds every item from the whole list; a load-more below appends
                    // items for the new page only.
                    adapter.refreshList(ItemListFactory.toDynamicShowItems(shows, clickListener));
                } else {
                    shows.addAll(page);
                    adapter.onLoadMoreComplete(ItemListFactory.toDynamicShowItems(page, clickListener));
                }
                // canLoadMore is called only when has_more is exactly 1.
                if (result != null && result.has_more == 1) {
                    adapter.canLoadMore();
                }
                if (shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // With nothing loaded the fail page is shown; once records are on screen, only the
                // load-more footer offers a retry.
                if (shows.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * The cell's R.id.imgLiveAt_tag holds its index into shows. A non-Integer tag or an
     * out-of-range index is ignored; the player gets the whole loaded list.
     */
    private final View.OnClickListener clickListener = v -> {
        Object tag = v.getTag(R.id.imgLiveAt_tag);
        if (tag instanceof Integer) {
            int index = (Integer) tag;
            if (index >= 0 && index < shows.size()) {
                BaseLiveActivity.startLive(mContext, shows, index);
            }
        }
    };
}
