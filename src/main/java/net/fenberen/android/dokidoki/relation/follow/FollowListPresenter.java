/*
 * Pages through the follow list of the given User's uid into the shared users list and adapter,
 * and sets the empty, failure or list view from the accumulated results. The first load runs as a
 * refresh once the enter animation ends.
 */
package net.fenberen.android.dokidoki.relation.follow;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.followlist.BaseFollowListPresenter;

public class FollowListPresenter extends BaseFollowListPresenter<net.fenberen.android.dokidoki.followlist.FollowListView> {

    @Override
    protected void onEnterAnimationEnd() {
        // Without a User, there is no uid to query, so the page closes.
        if (null == user) {
            mView.finish();
            return;
        }
        loadData(true);
    }

    @Override
    protected void loadData(final boolean refresh) {
        if (user == null) return;

        // A refresh requests page 0; otherwise the current counter is sent. After a refresh, page
        // is reset to 0 and incremented to 1, so the next load-more asks for page 1.
        DokiApi.getUserFollowList(user.uid, refresh ? 0 : page, new ApiCallback<FollowList>() {

            @Override
            public void onSuccess(FollowList followList) {
                if (refresh) {
                    users.clear();
                    page = 0;
                }
                // A missing list is replaced by an empty one, so addAll and toItems never receive
                // null.
                if (null == followList.users) {
                    followList.users = new ArrayList<>();
                }
                users.addAll(followList.users);

                if (refresh) {
                    adapter.refreshList(toItems(followList.users, true));
                } else {
                    adapter.onLoadMoreComplete(toItems(followList.users, true));
                }
                page++;

                // Load more is re-enabled only when has_more equals 1.
                if (followList.has_more == 1) {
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
                if (null != mView) {
                    mView.stopRefreshing();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // With no users loaded, the failure view replaces the list; otherwise the
                // load-more footer offers a retry.
                if (users.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }
}
