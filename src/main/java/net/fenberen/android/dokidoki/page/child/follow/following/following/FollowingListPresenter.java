package net.fenberen.android.dokidoki.page.child.follow.following.following;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.child.follow.FollowPresenter;

/**
 * The users a user follows.
 */
public class FollowingListPresenter extends FollowPresenter<FollowingListView> {

    @Override
    public void loadData(final boolean refresh) {
        // No valid user, nothing to request: showEmpty replaces the loading state set by reload.
        if (!User.isValid(user)) {
            mView.showEmpty();
            return;
        }
        // A refresh always asks for page 0, whatever pageIndex holds.
        DokiApi.getUserFollowList(user.uid, refresh ? 0 : pageIndex, new ApiCallback<FollowList>() {
            @Override
            public void onSuccess(FollowList result) {
                // More pages only when has_more is exactly 1; a null result shows as an empty
                // page.
                onPageLoaded(refresh, result == null ? null : result.users, result != null && result.has_more == 1);
            }

            @Override
            public void onFail(Throwable e) {
                onPageFailed();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
