package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.RecordShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of a user's dynamic page (the videos tab of a profile): the user's live records as a
 * first row, then the user's videos page by page (cursor = creation time of the last video).
 */
public class DynamicV2Presenter extends DokiBasePresenter<DynamicV2View> {

    private User user;
    private boolean showTitle;
    private BaseRecyclerAdapter adapter;
    private final ArrayList<VideoInfo> videos = new ArrayList<>();
    private List<Show> shows = new ArrayList<>();

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
        // Defaults to false, so the title is hidden unless the caller asks for it.
        showTitle = extras.getBoolean("show_title", false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a USER argument the page shows the signed-in user.
        if (user == null) {
            user = AccountManager.getInstance().getCurrentUser();
        }
        if (!showTitle) {
            mView.hideTitle();
        }
        adapter = mView.createAdapter(new ArrayList<BaseItem>());
        reload();
    }

    /**
     * Reloads records and the first page of videos.
     */
    public void reload() {
        // An invalid user shows the empty page and sends no request.
        if (!User.isValid(user)) {
            mView.showEmptyView();
            return;
        }
        videos.clear();
        // A new list rather than clear(): after a load, shows is the same list the records row was
        // given, and clearing it would also empty that row's data.
        shows = new ArrayList<>();
        adapter.removeAllItems();
        mView.showLoadingView();
        // Records and videos are requested together and may answer in either order. The records
        // row is always inserted at position 0 and videos are appended at the end, so the screen
        // order is the same either way.
        loadRecords();
        loadVideos(0, true);
    }

    public void loadMore() {
        // No request unless the view has load-more enabled.
        if (!User.isValid(user) || !mView.isLoadMoreEnabled()) {
            return;
        }
        // The cursor is the creation time of the last loaded video; with no videos loaded it is 0,
        // the same as a first page.
        long cursor = videos.isEmpty() ? 0 : videos.get(videos.size() - 1).createdTime;
        loadVideos(cursor, false);
    }

    private void loadRecords() {
        DokiApi.getUserRecords(user.uid, 0, new ApiCallback<RecordShowList>() {
            @Override
            public void onSuccess(RecordShowList data) {
                // With no records nothing is added here; the videos callback alone decides whether
                // the empty page shows.
                if (data == null || data.records == null || data.records.isEmpty()) {
                    return;
                }
                shows = data.records;
                adapter.addItem(0, new DynamicShowsItem(data.records, mContext, clickListener));
                // The row can appear while videos are still loading. Scrolling to the top brings
                // position 0 into view.
                mView.showLoadSuccessView();
                mView.scrollToTop();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void loadVideos(long cursor, final boolean refresh) {
        DokiApi.getUserDynamic(user.uid, cursor, new ApiCallback<VideoInfoList>() {
            @Override
            public void onSuccess(VideoInfoList data) {
                List<VideoInfo> page = data != null && data.videoInfoList != null ? data.videoInfoList : new ArrayList<>();
                videos.addAll(page);
                // mView must be a Fragment; otherwise this cast throws.
                List<BaseItem> items = ItemListFactory.toVideoFeedItemsFromInfo(page, (Fragment) mView, clickListener);
                if (refresh) {
                    // On refresh, items are appended after whatever is already there, which may
                    // include the records row.
                    adapter.addItems(adapter.getItemCount(), items);
                } else {
                    adapter.onLoadMoreComplete(items);
                }
                if (data != null && data.hasMore()) {
                    adapter.canLoadMore();
                }
                // The records may still be pending here, so the empty page can show and then be
                // replaced when the records row arrives.
                if (videos.isEmpty() && shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failure after anything is shown keeps the content on screen and offers no
                // retry.
                if (videos.isEmpty() && shows.isEmpty()) {
                    mView.showLoadFailView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * One listener serves video cells, the records header and record cells, which are
     * distinguished by view id.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.video_linear_layout && v.getTag(R.id.item) instanceof VideoItemInfo) {
            VideoInfo videoInfo = ((VideoItemInfo) v.getTag(R.id.item)).videoInfo;
            if (videoInfo != null) {
                VideoDetailActivity.startVideoDetail(mContext, videos, videoInfo, 101);
            }
        } else if (id == R.id.containerLayout) {
            // Opening the full record list needs a BaseActivity context; with any other context
            // the tap is ignored.
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).startFromRoot(UserRecordListFragment.newInstance(user.uid));
            }
        } else if (id == R.id.imgLiveAt && v.getTag(R.id.imgLiveAt_tag) instanceof Integer) {
            int index = (Integer) v.getTag(R.id.imgLiveAt_tag);
            // The tag is an index into shows; out-of-range indexes are ignored.
            if (index >= 0 && index < shows.size()) {
                BaseLiveActivity.startLive(mContext, shows, index);
            }
        }
    };
}
