/*
 * Presents a user's video feed: loadData pages through the user's videos by the creation time of
 * the last one held, merging each response into videoItems, the list that every adapter refresh is
 * built from. Only one request runs at a time, guarded by refreshEnabled; calls made in the
 * meantime are queued in pendingLoads, and each successful response starts the next queued one.
 * Once onViewCreated registers it on the event bus, login, user info, return-from-video and video
 * deletion events trigger refreshes, and mode decides whether the shown user follows the signed-in
 * account. Each row's more button opens a bottom menu that offers deletion, animated as a row
 * collapse, for the viewer's own videos, or an abuse report for other people's videos.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.CollapseAnimatorListener;
import net.fenberen.android.dokidoki.app.HeightUpdateListener;
import net.fenberen.android.dokidoki.app.ViewAnimationCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeSuccessEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.VideoInfoEvent;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.detail.VideoDetailManager;
import net.fenberen.android.dokidoki.video.event.VideoBackEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.ThreadMode;

public class UserVideoFragment extends BaseVideoListPresenter<UserProfileListView> {

    /**
     * Whose videos are listed. It is resolved in onExtras, and replaced by the signed-in account
     * in mode 100 or after a login event when mode is not 200.
     */
    public User user = null;
    /**
     * Loads requested while another one is running, kept in arrival order; null until the first
     * load is queued.
     */
    LinkedBlockingDeque<PendingLoad> pendingLoads;
    private boolean showTitle;
    // 100 follows the logged-in user, 200 ignores login changes
    private int mode = 200;
    /**
     * Row whose more button was tapped last; menuListener acts on it.
     */
    private VideoItemInfo selectedItem;
    /**
     * Row view to collapse after a delete, found by walking up from the more button; null if no
     * ancestor with the row id exists.
     */
    public View anchorView;
    /**
     * Height of anchorView before the collapse, restored once the animation ends.
     */
    public int savedHeight;
    ViewAnimationCallback collapseListener = new ViewAnimationCallback() {
        @Override
        public void onAnimationEnd(
                View view, Animator animation, boolean isLayerAnim) {
            // Puts the collapsed row back to its measured height so the view does not stay 1 pixel
            // tall; the list is then rebuilt from videoItems, which no longer holds the deleted
            // item, and the empty view shows if that item was the last.
            if (savedHeight != 0) {
                view.getLayoutParams().height = savedHeight;
            }
            getAdapter().refreshList(createDisplayItems(videoItems, getFeedType(), createClickListener()));
            updateEmptyState();
        }
    };
    BottomListMenuView.MenuListener menuListener = new BottomListMenuView.MenuListener() {
        @Override
        public void onItemSelected(int action) {

            // Acts only on the item recorded by onItemMoreClicked; 100 is the delete entry and 101
            // the report entry, both built there.
            if(selectedItem == null || selectedItem.videoInfo == null) {
                return;
            }

            VideoInfo videoInfo = selectedItem.videoInfo;

            switch (action) {
                case 100:
                    // The delete result is not awaited: the item leaves videoItems at once, and
                    // the success callback does nothing.
                    DokiApi.deleteVideo(videoInfo.videoId, new ApiCallback<Object>() {
                        @Override
                        public boolean allowResponse() {
                            return mView !=null;
                        }

                        @Override
                        public void onSuccess(Object data) {

                        }
                    });

                    videoItems.remove(selectedItem);

                    if (anchorView != null) {
                    savedHeight = anchorView.getHeight();
                    // The row shrinks from its current height to 1 pixel over 200 ms;
                    // CollapseAnimatorListener is given collapseListener, whose onAnimationEnd
                    // rebuilds the list.
                    final ValueAnimator animator = ValueAnimator.ofInt(anchorView.getHeight(), 1).setDuration(200);
                    animator.addListener(new CollapseAnimatorListener(anchorView, collapseListener));
                    animator.addUpdateListener(new HeightUpdateListener(anchorView));
                    animator.start();}

                    break;

                case 101:

                    // Reporting needs a valid author, loaded abuse choices and a BaseActivity host
                    // for the dialog; if any one is missing, the action is dropped without notice.
                    if (!User.isValid(videoInfo.authorUser)) {
                        return;
                    } else if(!VideoDetailManager.getInstance().hasVideoAbuseChoices()) {
                        return;
                    }

                    if (!(mContext instanceof BaseActivity)) {
                        return;
                    }
                    ReportAbuseDialog dialog = new ReportAbuseDialog((BaseActivity)mContext,
                            videoInfo.authorUser, videoInfo.videoId + "",
                            VideoDetailManager.getInstance().getVideoAbuseChoices(),
                            102);
                    dialog.show();
                    break;

            }
        }

        @Override
        public void onCancel() {
        }
    };

    public UserVideoFragment(int mode) {
        // The caller's mode replaces the default of 200.
        this.mode = mode;
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");

        // Another user's page with no USER extra keeps user null; in mode 200, loadData then
        // returns without making a request.
        if (user == null && !mView.isOtherUserPage()) {
            user = AccountManager.getInstance().getCurrentUser();
        }

        // The title bar stays unless show_title is explicitly false.
        showTitle = extras.getBoolean("show_title", true);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUserInfoEvent(SimpleEvent event) {
        reloadUser();

        if (mView == null) {
            return;
        }

        // Refreshes only for a signed-in viewer who is looking at their own feed or at no resolved
        // user; someone else's profile stops at the next check.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        if (user != null && !CommonUtils.isLoginUser(user)) {
            return;
        }

        //refresh
        loadData(true, false);
        Preference.putBoolean("has_upload_local_video_info", false);
    }

    @Override
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Ignored while the page is inactive, for an invalid event, and always in mode 200;
        // otherwise the feed switches to the signed-in account and reloads behind the loading
        // view.
        if (mView == null || !mView.isPageActive()) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        if (mode == 200) {
            return;
        }

        user = AccountManager.getInstance().getCurrentUser();
        mView.showLoadingView();
        loadData(true, false);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynamicEvent(VideoBackEvent event) {
        // Any VideoBackEvent reloads the feed from the first page.
        loadData(true, false);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePreNoticeEvent(PreNoticeSuccessEvent event) {
        reloadUser();
        if (!CommonUtils.isLoginUser(user)) {
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoInfoEvent event) {
        if(event == null || !event.isValid()) {
            return;
        }

        // Removal relies on VideoItemInfo equality, since a new wrapper is built from the event's
        // video rather than found in the list; when nothing is left, a refresh fetches from the
        // server again.
        VideoItemInfo videoItemInfo = new VideoItemInfo(event.videoInfo, false);
        videoItems.remove(videoItemInfo);

        getAdapter().refreshList(createDisplayItems(videoItems, getFeedType(), createClickListener()));

        if (videoItems.size() == 0) {
            loadData(true, false);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // This registration is what lets the Subscribe methods receive events.
        EventManager.registerDefaultEvent(this);

        if(!showTitle) {
            mView.hideTitleBar();
        }
    }

    public void updateEmptyState() {
        // Does nothing while items remain; otherwise it clears the adapter and shows the empty
        // view.
        if (videoItems.size() == 0) {
            ArrayList<BaseItem> items = new ArrayList<>();
            getAdapter().refreshList(items);
            mView.showEmptyView();
        }
    }

    public void reloadUser() {
        // In mode 100 the user is read from the account again on every load and on several events.
        if (mode == 100) {
            user = AccountManager.getInstance().getCurrentUser();
        }
    }

    public void showLoadedItems() {
        ArrayList<BaseItem> items = createDisplayItems(videoItems, getFeedType(), createClickListener());

        if (videoItems == null || videoItems.size() == 0) {
            mView.showEmptyView();
        } else {
            mView.showLoadSuccessView();
        }
        // Replaces the whole list rather than appending, since this runs after a refresh has
        // cleared videoItems.
        mView.createFirstAdapter().refreshList(items);
        ArrayList<BaseItem> _moreItems = new ArrayList<>();
        mView.createFirstAdapter().onLoadMoreComplete(_moreItems);
    }

    /**
     * Walks up the parent chain until it finds the row with id myVideoItem; returns null once a
     * parent is not a View, which means it has passed the view root.
     */
    private View findRowAncestor(View view) {
        if(view.getId() == R.id.myVideoItem) {
            return view;
        }

        if(!(view.getParent() instanceof View)) {
            return null;
        }

        return findRowAncestor((View) view.getParent());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        return mView.createFirstAdapter();
    }

    @Override
    protected void initView() {
        // The merged adapter is seeded from videoItems in two forms, large video items and feed
        // items, and the first refresh follows right away.
        mView.createMergedAdapter(buildItems(videoItems, getFeedType(), createClickListener()), createDisplayItems(videoItems, getFeedType(), createClickListener()));
        mView.showLoadingView();
        loadData(true, false);
    }

    @Override
    public void loadData(final boolean refresh, boolean force) {
        reloadUser();

        // a load is already running: queue this one
        if (!this.refreshEnabled) {
            if (pendingLoads == null) {
                pendingLoads = new LinkedBlockingDeque<>();
            }
            this.pendingLoads.add(new PendingLoad(refresh, force));
            return;
        }

        // Checked after queuing, so a load can be queued even without a valid user; an invalid
        // user returns here and leaves refreshEnabled true.
        if (user == null || !User.isValid(user)) {
            return;
        }

        // Cleared before the request, so every call made until the response arrives is queued.
        this.refreshEnabled = false;

        DokiApi.getVideoUserDynamic(user.uid, getCursor(refresh), new ApiCallback<VideoInfoList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(VideoInfoList data) {
                refreshEnabled = true;

                // data may be null, so hasMore is read only when a response body is present.
                isLoadingMore = data != null && data.hasMore();

                List<VideoInfo> videoInfos;

                // A missing body or a missing or empty list is treated as an empty page.
                if (data == null || data.videoInfoList == null || data.videoInfoList.size() == 0) {
                    videoInfos = new ArrayList<>();
                } else {
                    videoInfos = data.videoInfoList;
                }

                // On refresh the held items are dropped before merging, so the new page replaces
                // them.
                if (refresh) {
                    videoItems.clear();
                }

                List<VideoItemInfo> newVideoItems = toVideoItemInfos(videoInfos);
                // Only the result of CommonUtils.difference over the held and new items is
                // appended, and on load-more only that result is rendered.
                List<VideoItemInfo> itemList = CommonUtils.difference(videoItems, newVideoItems);

                videoItems.addAll(itemList);

                if (refresh) {
                    showLoadedItems();
                } else {
                    mView.createFirstAdapter().onLoadMoreComplete(createDisplayItems(itemList, getFeedType(), createClickListener()));
                }

                if (data != null && data.hasMore()) {
                    mView.createFirstAdapter().canLoadMore();
                }

                // refreshEnabled was already set true above, so the queued call runs instead of
                // being queued again; one queued load starts per successful response, which keeps
                // them in order.
                if(pendingLoads!=null && pendingLoads.size()>0){
                    PendingLoad pendingLoad=pendingLoads.poll();
                    if (pendingLoad!=null){
                        loadData(pendingLoad.refresh,pendingLoad.force);
                    }
                }

                resumeDetail();
            }

            @Override
            public void onFail(Throwable e) {
                // Loads are re-enabled on failure, and the empty view shows only when no items are
                // held.
                refreshEnabled = true;
                updateEmptyState();
            }
        });
    }

    public ArrayList<BaseItem> buildItems(List<VideoItemInfo> videoItems,int feedType,
                                          View.OnClickListener clickListener) {

        // Uses its videoItems argument, but takes the feed type and listener from getFeedType and
        // createClickListener rather than from its parameters.
        return ItemListFactory.toLargeVideoInfoItems(videoItems, getFeedType(), createClickListener());
    }

    @Override
    public void onItemMoreClicked(View moreView) {
        VideoItemInfo videoItemInfo = getVideoItemInfo(moreView);
        // Needs a video with a valid author; the item is remembered for menuListener before the
        // content view check.
        if(videoItemInfo == null || videoItemInfo.videoInfo == null || !User.isValid(videoItemInfo.videoInfo.authorUser)) {
            return;
        } else {
            selectedItem = videoItemInfo;
        }

        ViewGroup contentView = CommonUtils.getContentViewFromView(moreView);
        if(contentView == null) {
            return;
        }

        final boolean isLoginUser = CommonUtils.isLoginUser(videoItemInfo.videoInfo.authorUser);

        ArrayList<BottomListMenuView.MenuItem2> menuList = new ArrayList<>();

        // Own videos get only Delete, and the row is kept for the collapse; other people's videos
        // get only Report, and only when abuse choices are loaded.
        if (isLoginUser) {
            menuList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Common_Delete), 100, 1));
            anchorView = findRowAncestor(moreView);
        } else {
            if(!VideoDetailManager.getInstance().hasVideoAbuseChoices()) {
            } else {
                menuList.add(new BottomListMenuView.MenuItem2(ResUtils.getString(R.string.Report_Title), 101, 1));
            }
        }

        // No menu is shown when it has no entries, for example for another user's video while
        // abuse choices are unavailable.
        if(menuList.size() > 0) {
            BottomListMenuView.show(contentView, menuList, menuListener);
        }
    }

    @Deprecated
    @Override
    public ArrayList<BaseItem> createItems(List<VideoItemInfo> videoItems, int feedType, View.OnClickListener clickListener) {
        // A ProfileSettings value of 256 selects plain video items and any other value selects
        // large items; like buildItems, it uses its list argument but not the other two.
        if (ProfileSettings.getInstance().getCurrentValue() == 256) {
            return ItemListFactory.toVideoItems(videoItems, getFeedType(), createClickListener());
        }

        return ItemListFactory.toLargeVideoInfoItems(videoItems, getFeedType(), createClickListener());
    }

    @Override
    protected long getCursor(boolean isRefresh) {
        // 0 on refresh, with no held items, or when the last item has no video; otherwise the
        // createdTime of the last held video. For example, items created at 900, 800 and 700 give
        // 700.
        long cursor = 0;

        if (isRefresh) {
            return cursor;
        }

        List<VideoItemInfo> list = videoItems;

        if (list != null && list.size() != 0) {
            VideoItemInfo videoItemInfo = list.get(list.size() - 1);
            if (videoItemInfo != null && videoItemInfo.videoInfo != null) {
                cursor = videoItemInfo.videoInfo.createdTime;
            }
        }

        return cursor;
    }

    public ArrayList<BaseItem> createDisplayItems(List<VideoItemInfo> videoItems, int feedType, View.OnClickListener clickListener) {
        // Builds feed items from the given list, taking the listener from createClickListener and
        // ignoring feedType.
        return ItemListFactory.toVideoFeedItemList(videoItems, false, (Fragment) mView, createClickListener());
    }

    @Override
    protected int getItemLayout(int type) {
        return 101;
    }

    @Override
    protected int getFeedType() {
        return 101;
    }

    /**
     * Holds the arguments of a loadData call that was deferred while another load was running.
     */
    static class PendingLoad {

        public boolean refresh;

        public boolean force;

        public PendingLoad(boolean refresh, boolean force) {
            this.refresh = refresh;
            this.force = force;
        }
    }
}
