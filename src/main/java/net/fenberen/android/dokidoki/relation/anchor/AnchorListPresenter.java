/*
 * Loads recommended anchors page by page into the shared users list and adapter, switching the
 * view between list, empty and failure states. onEnterAnimationEnd starts with a refresh, and the
 * fragment's pull-to-refresh repeats it.
 */
package net.fenberen.android.dokidoki.relation.anchor;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.followlist.BaseFollowListPresenter;

public class AnchorListPresenter extends BaseFollowListPresenter<AnchorListView> {

    @Override
    protected void onEnterAnimationEnd() {
        // Without a User, the page closes instead of loading.
        if (null == user) {
            mView.finish();
            return;
        }
        loadData(true);
    }

    @Override
    public void loadData(final boolean refresh) {
        if (user == null) return;

        // A refresh always asks for page 0; otherwise the current counter is sent. For example,
        // after a refresh page resets to 0 and is then incremented to 1, so the next load-more
        // requests page 1.
        DokiApi.getRecommendAnchors( refresh ? 0 : page, new ApiCallback<AnchorList>() {

            @Override
            public void onSuccess(AnchorList anchorList) {
                if (refresh) {
                    users.clear();
                    page = 0;
                }
                // A missing list is treated as empty, so addAll and the item conversion never
                // receive null.
                if (null == anchorList.users) {
                    anchorList.users = new ArrayList<>();
                }
                users.addAll(anchorList.users);

                if (refresh) {
                    adapter.refreshList(ItemListFactory.toFollowItems(anchorList.users, true));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toFollowItems(anchorList.users, true));
                }
                page++;

                // Load more is re-enabled only when the server reports has_more equal to 1.
                if (anchorList.has_more == 1) {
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
                // With nothing loaded yet, the whole page shows the failure view; otherwise only
                // the load-more footer offers a retry.
                if (users.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        });
    }
}
