package net.fenberen.android.dokidoki.page.child.history;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.HistoryShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.HistoryItem;
import net.fenberen.android.dokidoki.item.choice.ItemHelper;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.widget.ShowActionSheet;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * Presenter of the live history (past shows) of a user ("USER" argument), page by page. One's own
 * history shows all shows and can be cleaned up; another user's has hot and new tabs.
 */
public class HistoryPresenter extends DokiBasePresenter<HistoryView> {

    private User user;
    private String resultType = Show.RESULT_TYPE_ALL;
    private int page;
    private final List<Show> shows = new ArrayList<>();
    private BaseRecyclerAdapter<HistoryItem> adapter;
    private ShowActionSheet actionSheet;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        user = bundle.getParcelable("USER");
        if (user != null && !isOwnHistory()) {
            resultType = Show.RESULT_TYPE_TOP;
        }
    }

    private boolean isOwnHistory() {
        return user != null && user.equals(AccountManager.getInstance().getCurrentUser());
    }

    /**
     * First load, once the view is ready.
     */
    public void loadHistory() {
        adapter = mView.showHistoryList(ItemHelper.createHistoryItemList(shows));
        if (isOwnHistory()) {
            mView.hideTabs();
        } else {
            mView.showTabs();
        }
        if (user == null) {
            mView.finish();
            return;
        }
        mView.showLoading();
        loadMore(true);
    }

    public void retry() {
        mView.showLoading();
        loadMore(true);
    }

    public void switchToHot() {
        resultType = Show.RESULT_TYPE_TOP;
        retry();
    }

    public void switchToNew() {
        resultType = Show.RESULT_TYPE_LATEST;
        retry();
    }

    public void loadMore(final boolean refresh) {
        if (user == null) {
            return;
        }
        page = refresh ? 0 : page + 1;
        DokiApi.getUserShowHistory(user.uid, resultType, page, new ApiCallback<HistoryShowList>() {
            @Override
            public void onSuccess(HistoryShowList response) {
                List<Show> histories = response != null && response.histories != null ? response.histories : new ArrayList<>();
                Iterator<Show> iterator = histories.iterator();
                while (iterator.hasNext()) {
                    Show show = iterator.next();
                    if (!Show.isValid(show)) {
                        iterator.remove();
                    } else {
                        show.type = 1;
                    }
                }
                if (refresh) {
                    shows.clear();
                    shows.addAll(histories);
                    adapter.refreshList(ItemHelper.createHistoryItemList(shows));
                } else {
                    shows.addAll(histories);
                    adapter.onLoadMoreComplete(ItemHelper.createHistoryItemList(histories));
                }
                mView.showPlaybackCount(shows.size());
                if (response != null && response.hasMore) {
                    adapter.canLoadMore();
                }
                if (shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSucceeded();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (refresh || shows.isEmpty()) {
                    mView.showLoadFailed();
                } else {
                    page--;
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
     * Plays the recording of a past show, with the whole list to swipe through.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= shows.size()) {
            return;
        }
        Show show = shows.get(position);
        if (show.recordStatus == 3) {
            ToastUtils.showToast(ResUtils.getString(2131822174));
        } else if (show.recordStatus != 0) {
            if (TextUtils.isEmpty(show.getPlayUrl()) || show.recordStatus == 2) {
                ToastUtils.showToast(ResUtils.getString(2131822344));
            } else {
                BaseLiveActivity.launchPlayback(mContext, shows, position);
            }
        }
    }

    /**
     * One's own shows can be removed from the history (type 1) or have their recording cleared.
     */
    public void onItemLongClick(final int position) {
        if (!isOwnHistory() || position < 0 || position >= shows.size() || !(mContext instanceof Activity)) {
            return;
        }
        final Show show = shows.get(position);
        actionSheet = new ShowActionSheet().attachTo((Activity) mContext, show);
        actionSheet.setListener(type -> {
            DokiApi.deleteShowHistory(type, show.showId, new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (type == 1) {
                        shows.remove(show);
                    } else if (show.mRecordUrlInfo != null) {
                        show.mRecordUrlInfo.defaultUrl = null;
                    }
                    adapter.refreshList(ItemHelper.createHistoryItemList(shows));
                    ToastHelper.show(ResUtils.getString(2131822136));
                    actionSheet.dismiss();
                }

                @Override
                public void onFail(Throwable e) {
                    actionSheet.dismiss();
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
            return Unit.INSTANCE;
        });
        actionSheet.show();
    }

    public void openDetails() {
        mView.openReplayDetails();
    }

    /**
     * Back closes an open action sheet first.
     */
    public void handleBack() {
        if (actionSheet != null && actionSheet.isSheetAdded()) {
            actionSheet.dismiss();
            actionSheet = null;
        } else {
            mView.finish();
        }
    }
}
