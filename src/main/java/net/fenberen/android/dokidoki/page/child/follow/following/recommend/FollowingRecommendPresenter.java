package net.fenberen.android.dokidoki.page.child.follow.following.recommend;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.page.child.follow.FollowPresenter;

/**
 * Anchors recommended to follow, page by page.
 */
public class FollowingRecommendPresenter extends FollowPresenter<FollowingRecommendView> {

    @Override
    public void loadData(final boolean refresh) {
        // No user check: this list ignores the "USER" argument. A refresh asks for page 0.
        DokiApi.getRecommendAnchors(refresh ? 0 : pageIndex, new ApiCallback<AnchorList>() {
            @Override
            public void onSuccess(AnchorList result) {
                // has_more of exactly 1 keeps load-more on; a null result shows as an empty page.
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
