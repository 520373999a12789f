/*
 * Loads the shown user's list from DokiApi.getUserFollowers one page at a time and feeds each page
 * into the shared users list and the adapter.
 */
package net.fenberen.android.dokidoki.followlist.ui;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.followlist.BaseFollowListPresenter;

public class FollowListPresenter extends BaseFollowListPresenter<FollowListPageView> {

    @Override
    protected void loadData(final boolean reload) {
        // Without a user no request is sent; onEnterAnimationEnd closes the screen in that case.
        if (user == null) {
            return;
        }

        if (reload) {
            page = 0;
        }

        DokiApi.getUserFollowers(user.uid, page, new ApiCallback<FollowList>() {
            @Override
            public void onSuccess(FollowList result) {
                // On reload the old users are dropped and the adapter list is replaced; otherwise
                // the page is appended. A null users field counts as an empty page.
                if (reload) {
                    users.clear();
                }

                if (result.users == null) {
                    result.users = new ArrayList<>();
                }
                users.addAll(result.users);

                if (reload) {
                    adapter.refreshList(toItems(result.users, true));
                } else {
                    adapter.onLoadMoreComplete(toItems(result.users, true));
                }
                // The page advances only on success: a reload requests 0 and leaves the counter at
                // 1, so the next load-more asks for page 1.
                page ++;
                // Load-more is enabled again only when the server reports has_more as 1.
                if (result.has_more == 1) {
                    adapter.canLoadMore();
                }

                if (users.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {
                // Ends any pull refresh after each request; mView is checked again because the
                // view may be released by then.
                super.onEnd();
                if (mView != null) {
                    mView.stopRefreshing();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failure with nothing loaded shows the fail view; with rows present the loaded
                // rows stay and the adapter's retryOnLoadMore is called.
                if (users.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

        });
    }
}
