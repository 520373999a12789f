package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of a user's video list ("USER" argument), page by page by cursor. from tells where
 * the list is shown (100 own profile, 200 another's) and is the feed type reported for it.
 */
public class DynamicPresenter extends BaseVideoListPresenter<DynamicView> {

    public User user;
    private final int from;
    private boolean showTitle;
    private BaseRecyclerAdapter adapter;

    public DynamicPresenter(int from) {
        this.from = from;
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // A missing show_title defaults to false, which hides the title.
        user = extras.getParcelable("USER");
        showTitle = extras.getBoolean("show_title", false);
    }

    @Override
    protected void initView() {
        // Without a USER argument the list is the signed-in user's own.
        if (user == null) {
            user = AccountManager.getInstance().getCurrentUser();
        }
        if (!showTitle) {
            mView.hideTitle();
        }
        // The adapter is created before loadData because the callbacks use it.
        adapter = mView.createAdapter(new ArrayList<BaseItem>(), createItems(videoItems, getFeedType(), createClickListener()));
        mView.showLoadingView();
        loadData(true, false);
    }

    @Override
    protected void loadData(final boolean refresh, boolean loadMore) {
        // An invalid user shows the empty view without any request.
        if (!User.isValid(user)) {
            mView.showEmptyView();
            return;
        }
        // A refresh restarts at cursor 0, while loading more continues from the last cursor.
        DokiApi.getVideoUserDynamic(user.uid, refresh ? 0 : getLastCursor(), new ApiCallback<VideoInfoList>() {
            @Override
            public void onSuccess(VideoInfoList data) {
                List<VideoItemInfo> page = toVideoItemInfos(data == null ? null : data.videoInfoList);
                if (refresh) {
                    videoItems.clear();
                    videoItems.addAll(page);
                    // A refresh replaces the whole list. Loading more appends and passes only the
                    // new page to the adapter.
                    adapter.refreshList(createItems(videoItems, getFeedType(), createClickListener()));
                } else {
                    videoItems.addAll(page);
                    adapter.onLoadMoreComplete(createItems(page, getFeedType(), createClickListener()));
                }
                // Load-more is re-enabled only while the server reports more pages.
                if (data != null && data.hasMore()) {
                    adapter.canLoadMore();
                }
                if (videoItems.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // With items shown, a failure only offers a retry on the load-more row.
                if (videoItems.isEmpty()) {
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

    public void onItemClick(int position) {
        onItemClicked(position);
    }

    public void onAvatarClick(int position) {
        onItemViewClicked(position);
    }

    @Override
    protected int getFeedType() {
        // from (100 own profile, 200 another's) serves as the feed type and also as the row
        // layout.
        return from;
    }

    @Override
    protected int getItemLayout(int position) {
        return from;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return adapter;
    }
}
