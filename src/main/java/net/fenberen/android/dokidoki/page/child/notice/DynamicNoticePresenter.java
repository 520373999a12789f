package net.fenberen.android.dokidoki.page.child.notice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.DynamicNotice;
import net.fenberen.android.dokidoki.bean.DynamicNoticeList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the signed-in user's activity notices (likes, comments, follows...), paged by time:
 * the next page starts at the time of the last notice loaded.
 */
public class DynamicNoticePresenter extends DokiBasePresenter<DynamicNoticeView> {

    private final List<DynamicNotice> notices = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.showNotices(ItemListFactory.toDynamicNoticeItems(notices));
        mView.showLoading();
        load(true, 0);
    }

    public void reload() {
        mView.showLoading();
        load(true, 0);
    }

    public void loadMore() {
        long offset = 0;
        if (!notices.isEmpty() && notices.get(notices.size() - 1) != null) {
            offset = notices.get(notices.size() - 1).time;
        }
        load(false, offset);
    }

    private void load(final boolean refresh, long offsetTime) {
        User current = AccountManager.getInstance().getCurrentUser();
        if (!User.isValid(current)) {
            mView.showEmpty();
            return;
        }
        DokiApi.getUserDynamicNotice(current.uid, refresh ? 0 : offsetTime, new ApiCallback<DynamicNoticeList>() {
            @Override
            public void onSuccess(DynamicNoticeList result) {
                if (refresh) {
                    notices.clear();
                }
                if (!DynamicNoticeList.isValid(result)) {
                    if (refresh) {
                        adapter.refreshList(ItemListFactory.toDynamicNoticeItems(notices));
                    } else {
                        adapter.onLoadMoreComplete(null);
                    }
                } else {
                    notices.addAll(result.list);
                    if (refresh) {
                        adapter.refreshList(ItemListFactory.toDynamicNoticeItems(notices));
                    } else {
                        adapter.onLoadMoreComplete(ItemListFactory.toDynamicNoticeItems(result.list));
                    }
                    if (result.hasMore) {
                        adapter.canLoadMore();
                    }
                }
                if (notices.isEmpty()) {
                    mView.showEmpty();
                } else {
                    mView.showLoadSuccess();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (notices.isEmpty()) {
                    mView.showLoadFail();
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

    private DynamicNotice noticeAt(int position) {
        return position >= 0 && position < notices.size() ? notices.get(position) : null;
    }

    /**
     * Video notices (types 4 and 5) open the video, follow notices (9) the user.
     */
    public void clickItem(int position) {
        DynamicNotice notice = noticeAt(position);
        if (notice == null) {
            return;
        }
        if (notice.type == DynamicNotice.TYPE_LIKE || notice.type == DynamicNotice.TYPE_COMMENT) {
            mView.openVideo(notice.videoInfo);
        } else if (notice.type == DynamicNotice.TYPE_FOLLOW) {
            mView.openUserProfile(notice.getShownUser());
        }
    }

    public void clickAvatar(int position) {
        DynamicNotice notice = noticeAt(position);
        if (notice != null && notice.getShownUser() != null) {
            mView.openUserProfile(notice.getShownUser());
        }
    }

    public void clickCover(int position) {
        DynamicNotice notice = noticeAt(position);
        if (notice != null && notice.videoInfo != null) {
            mView.openVideo(notice.videoInfo);
        }
    }
}
