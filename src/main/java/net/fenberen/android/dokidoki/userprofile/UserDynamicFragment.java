/*
 * Drives a user profile's dynamic tab by loading the user's videos and records in two parallel
 * requests and merging them into one recycler list, with the records row at position 0 and video
 * items after it. A refresh clears both lists, the adapter and the two loaded flags, then starts
 * the records request and the first video page. Before showing the empty view, each callback
 * checks the other request's flag. Load-more fetches only further video pages, paged by the
 * creation time of the last video held. Clicks on video cells, the records container and live
 * cells all go through one shared listener.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.RecordShowList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.FinalEmptyHolder;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

public class UserDynamicFragment extends AppPresenter<UserListView> {

    /**
     * Profile owner whose uid goes into every request; it is set in onExtras, and the loaders
     * dereference it without a null check.
     */
    public User user;

    private BaseRecyclerAdapter adapter;

    /**
     * Set when the video request completes, whether it succeeds or fails; the records callback
     * reads it to know whether videos are already in.
     */
    private boolean videosLoaded;

    /**
     * Set when the records request completes and reset together with videosLoaded on each refresh;
     * the video callback reads it before deciding on the empty view.
     */
    private boolean recordsLoaded;

    /**
     * Every video received since the last refresh. It is never reassigned, so it stays the
     * ArrayList that openVideoDetail casts it to, and its last entry gives the load-more cursor.
     */
    private List<VideoInfo> videos = new ArrayList<>();

    /**
     * Records behind the live cells, capped at the first 10 by loadRecords; getShow indexes into
     * it with the position tagged on the clicked view.
     */
    private List<Show> shows = new ArrayList<>();

    /**
     * One listener serves video cells, the records container and live cells, dispatched on view
     * id; a case whose tag is missing or of another type does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.video_linear_layout:

                    if (v.getTag(R.id.item) instanceof VideoItemInfo) {
                        if (((VideoItemInfo) v.getTag(R.id.item)).videoInfo != null) {
                            openVideoDetail(((VideoItemInfo) v.getTag(R.id.item)).videoInfo);
                        }
                    }

                    break;
                case R.id.containerLayout:

                    openRecordList();

                    break;
                case R.id.imgLiveAt:

                    if (v.getTag(R.id.imgLiveAt_tag) instanceof Integer) {
                        openLiveAt((Integer) v.getTag(R.id.imgLiveAt_tag));
                    }

                    break;
            }


        }
    };

    /**
     * Lets the FinalEmptyHolder event post at most once per instance: each empty or failed outcome
     * clears it, and nothing sets it back.
     */
    boolean needsEmptyHint = true;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
        // With no USER extra, only the owner's own page falls back to the signed-in account;
        // another user's page keeps user null.
        if (user == null && !mView.isOtherUserPage()) {
            user = AccountManager.getInstance().getCurrentUser();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The adapter starts from a feed item list built with no videos, and it must exist before
        // loadVideos runs, because the refresh path calls removeAllItems on it.
        this.adapter = mView.createListAdapter(ItemListFactory.toVideoFeedItemList(null, false, (Fragment) mView, null));
        //load videos
        loadVideos(user.uid, getLastTime(true), true);
    }

    private Show getShow(int index) {
        // Returns null for an empty list or for an index at or past the end, so a stale tag from a
        // longer list opens nothing.
        if (shows == null || shows.isEmpty()) {
            return null;
        }

        if (index >= shows.size()) {
            return null;
        }

        return shows.get(index);
    }

    private void openLiveAt(int position) {
        Show show = getShow(position);
        if (show == null) {
            return;
        }

        BaseLiveActivity.startLive(mContext, shows, shows.indexOf(show));
    }

    private void postShowEvent() {
        EventManager.postDefaultEvent(new FinalEmptyHolder());
    }

    private void openRecordList() {
        // Only a BaseActivity host provides startFromRoot, so in any other context the click is
        // ignored.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startFromRoot(UserRecordListFragment.newInstance(user.uid));
        }
    }

    private void loadRecords() {
        DokiApi.getUserRecords(user.uid, 0, new ApiCallback<RecordShowList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(RecordShowList data) {
                if (mView == null || mContext == null) {
                    return;
                }

                recordsLoaded = true;

                // Empty records show the empty view only if videos already came back empty; if
                // videos are still pending, their callback decides. For example, if records return
                // empty and then videos return empty, this branch does nothing, and the video
                // callback sees recordsLoaded and shows the empty view.
                if (data.records == null || data.records.isEmpty()) {
                    if (videosLoaded) {
                        if (videos == null || videos.isEmpty()) {
                            mView.showEmptyView();

                            if (needsEmptyHint) {
                                postShowEvent();
                            }
                            needsEmptyHint = false;
                        }
                    }

                } else {
                    // Keeps at most the first 10 records for the live click handler; subList is a
                    // view backed by data.records, and the shows row below still receives the full
                    // list.
                    if (data.records.size() > 10) {
                        shows = data.records.subList(0, 10);
                    } else {
                        shows = data.records;
                    }

                    // Inserted at position 0 whichever request finished first, so the records row
                    // always sits above the video items.
                    adapter.addItem(0, new DynamicShowsItem(data.records, mContext, itemClickListener));
                    if (videosLoaded) {
                        if (videos == null || videos.isEmpty()) {
                            // Videos already came back empty, so a placeholder goes directly under
                            // the records row.
                            adapter.addItem(1, new DynamicEmptyItem(null));
                        }
                    }
                    mView.hideLoading();
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                recordsLoaded = true;
                if (mView == null) {
                    return;
                }
                // The fail view appears here only when videos are already in and empty; otherwise
                // the video callback decides the screen.
                if (videosLoaded && (videos == null || videos.isEmpty())) {
                    mView.showLoadFailView();

                    if (needsEmptyHint) {
                        postShowEvent();
                    }
                    needsEmptyHint = false;
                }
            }
        });
    }

    public void loadMore() {
        // Fetches the next video page after the last held video; records are not requested again.
        loadVideos(user.uid, getLastTime(false), false);
    }

    public void refresh() {
        // Restarts both requests from the beginning through the refresh path of loadVideos.
        loadVideos(user.uid, getLastTime(true), true);
    }

    /**
     * Cursor for the video request: 0 on refresh or when no videos are held, otherwise the
     * createdTime of the last held video. For example, held videos created at 900, 800 and 700
     * give 700.
     */
    protected long getLastTime(boolean isRefresh) {
        long lastTime = 0;
        if (isRefresh) {
            return lastTime;
        }

        List<VideoInfo> list = videos;

        if (list != null && list.size() != 0) {
            VideoInfo videoInfo = list.get(list.size() - 1);
            if (videoInfo != null) {
                lastTime = videoInfo.createdTime;
            }
        }

        return lastTime;
    }

    private void loadVideos(String userId, long lastTime, final boolean refresh) {
        // A refresh resets every piece of shared state before either request starts, so the new
        // round's callbacks see clean flags and lists; the records request then runs alongside the
        // video request.
        if (refresh) {
            videosLoaded = false;
            recordsLoaded = false;
            adapter.removeAllItems();
            videos.clear();
            shows.clear();
            mView.showLoadingView();
            loadRecords();
        }

        DokiApi.getUserDynamic(userId, lastTime, new ApiCallback<VideoInfoList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(VideoInfoList data) {
                videosLoaded = true;
                if (mView == null) {
                    return;
                }
                if (refresh) {
                    // For an empty first page: wait for records if they are still pending;
                    // otherwise show the empty view when records are also empty, or else a
                    // placeholder under the records row.
                    if (data.videoInfoList == null || data.videoInfoList.size() == 0) {
                        if (!recordsLoaded) {
                            return;
                        }

                        if (shows == null || shows.isEmpty()) {
                            mView.showEmptyView();

                            if (needsEmptyHint) {
                                postShowEvent();
                            }
                            needsEmptyHint = false;
                        } else {
                            adapter.addItem(1, new DynamicEmptyItem(null));
                        }
                        return;
                    } else {
                        mView.showLoadSuccessView();
                        // If the records row is already in place, videos go in after it at
                        // position 1; otherwise they replace the list, and the records row is
                        // added at 0 when it arrives.
                        if (recordsLoaded && shows != null && !shows.isEmpty()) {
                            adapter.addItems(1, ItemListFactory.toVideoFeedItemsFromInfo(data.videoInfoList, (Fragment) mView, itemClickListener));
                        } else {
                            adapter.refreshList(ItemListFactory.toVideoFeedItemsFromInfo(data.videoInfoList, (Fragment) mView, itemClickListener));
                        }
                    }
                } else {
                    // A null page is turned into an empty list so that onLoadMoreComplete is still
                    // called on the adapter.
                    adapter.onLoadMoreComplete(ItemListFactory.toVideoFeedItemsFromInfo(data.videoInfoList != null ? data.videoInfoList : new ArrayList<VideoInfo>(), (Fragment) mView, itemClickListener));
                }
                // Only a non-empty refresh or a load-more reaches this point, so each page the
                // adapter received is also kept for the cursor and for openVideoDetail.
                if (data.videoInfoList != null) {
                    videos.addAll(data.videoInfoList);
                }
                // Load-more is re-armed only when the response says more pages exist.
                if (data.hasMore()) {
                    adapter.canLoadMore();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // On refresh, the load-fail view replaces anything already drawn, even when records
                // loaded fine. A failed load-more keeps the feed and offers a retry at its foot.
                videosLoaded = true;
                if (mView == null) {
                    return;
                }
                if (!refresh) {
                    adapter.retryOnLoadMore();
                    return;
                }
                mView.showLoadFailView();

                if (needsEmptyHint) {
                    postShowEvent();
                }
                needsEmptyHint = false;
            }
        });
    }

    private void openVideoDetail(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        // The cast holds because videos is always the ArrayList it was created as.
        VideoDetailActivity.startVideoDetail(mContext, (ArrayList<VideoInfo>) videos, videoInfo, 101);
    }
}
