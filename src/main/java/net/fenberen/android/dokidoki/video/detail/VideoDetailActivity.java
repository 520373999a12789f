/*
 * Presents a vertically paged list of videos inside a VideoDetailLayout whose right-hand panel can
 * show the author's profile. onCreate reads the start video and list type from the intent extras
 * and copies the list held by VideoDetailManager. initViews inflates the page content and builds
 * the pager on the first global layout. Paging forward near the end of the list posts a
 * VideoIndexEvent, and the matching VideoListEvent is cached in newVideoInfoList; refreshVideoList
 * swaps that cache in only once scrolling goes idle. The static startVideoDetail overloads store
 * the list in VideoDetailManager and launch the activity, refusing with a toast while a live
 * broadcast runs.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.userprofile.ProfileSettings;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.VideoRemovedEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailFinishEvent;
import net.fenberen.android.dokidoki.video.event.VideoInfoEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.dokidoki.widget.verticalviewpager.MyViewPager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends DokiBaseActivity<VideoDetailPresenter> implements VideoDetailViewContract {

    private ImageView backButton;
    private ImageView actionButton;
    private VideoDetailLayout detailLayout;
    private VideoDetailViewPager viewPager;
    private VideoDetailPagerAdapter pageAdapter;
    // current video info.
    private VideoInfo videoInfo;
    /**
     * Source list type from the "video_list_type" extra. Id-only launches use 104, 101 disables
     * the profile panel, and VideoListEvent.index must match it.
     */
    private int listType;
    /**
     * Index of the start video in the list. onPageScrolled compares against it to decide when
     * pageMode becomes 2.
     */
    private int currentIndex;
    /**
     * Stays -1 until the first layout sets it to the start index. onPageSelected ignores a
     * selection equal to it.
     */
    private int selectedPosition = -1;
    /**
     * Previous selection, compared with selectedPosition to tell forward paging from backward.
     */
    private int lastSelectedPosition = 0;
    private boolean useFillMode = false;
    /**
     * The list the adapter shows. refreshVideoList replaces it with the cached list as a whole.
     */
    private List<VideoInfo> videoInfoList = new ArrayList<>();
    // cached list that replaces the displayed list once scrolling stops
    // 缓存的列表
    private List<VideoInfo> newVideoInfoList = new ArrayList<>();
    /**
     * Ensures VideoDetailFinishEvent is posted once, whichever of finish() or onDestroy() runs
     * first.
     */
    private boolean isFinishPosted = false;
    /**
     * 1 by default and 3 for list type 104. Once the user scrolls off the start page it becomes 2
     * and stays there; see getPageMode.
     */
    private int pageMode = 1;
    /**
     * Set when a load-more VideoIndexEvent is posted and cleared when the cached list is swapped
     * in, so only one request is outstanding at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * Returns null until the first layout pass has created the adapter.
     */
    private VideoDetailPageFragment getCurrentFragment() {
        if (pageAdapter != null)
            return pageAdapter.getCurrentFragment();
        return null;
    }

    /**
     * Handler for the action button: asks the current page to refresh its presenter data. Does
     * nothing before a page exists.
     */
    private void dismissCurrentFragment() {
        VideoDetailPageFragment currentPageFragment = getCurrentFragment();
        if (currentPageFragment != null) {
            currentPageFragment.refreshPresenterData();
        }
    }

    /**
     * The profile panel may open only for a logged-in user on any list type other than 101.
     */
    public boolean isLeftScrollEnabled() {
        return getListType() != 101 && AccountManager.getInstance().isLogin();
    }

    /**
     * True when the panel is scrolled to within 100 px of the full screen width.
     */
    public boolean isDetailLayoutOpen() {
        return detailLayout.isScrolledPastThreshold();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        detailLayout = (VideoDetailLayout) findViewById(R.id.detail_layout);
    }

    public String getVideoListName() {
        return VideoDetailManager.getInstance().getSourceTypeName(listType);
    }

    /**
     * A value of 2 is sticky because onPageScrolled sets it once the user leaves the start page.
     * Otherwise the mode is recomputed from listType. For example, listType 104 before any scroll
     * gives 3, and after paging away it gives 2.
     */
    public int getPageMode() {
        if (pageMode == 2) {
            return pageMode;
        }

        if (listType == 104) {
            pageMode = 3;
        } else {
            pageMode = 1;
        }
        return pageMode;
    }

    public int getListType() {
        return listType;
    }

    public VideoDetailViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void finish() {
        if (!isFinishPosted) {
            EventManager.postDefaultEvent(new VideoDetailFinishEvent(this));
            isFinishPosted = true;
        }

        super.finish();
        if (getCurrentFragment() != null && getCurrentFragment().getVideoPresenter() != null) {
            getCurrentFragment().getVideoPresenter().releaseResources();
        }
        ProfileSettings.getInstance().restoreValue();
    }

    /**
     * Returns true when it consumed a close by taking the showing comments out of fullscreen;
     * otherwise returns false so the caller can handle the action itself.
     */
    public boolean closeCurrentFragment() {
        if (getCurrentFragment() != null) {
            VideoDetailPageFragment currentPageFragment = getCurrentFragment();
            if (currentPageFragment.isCommentShowing()) {
                currentPageFragment.setFullscreen(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Advances one page with animation only when the list has more than one item, the
     * is_video_autoPlayNext_enabled config is nonzero, and a next item exists. For example, with
     * size 5 and selected 4, next is 5, which is not below 5, so it returns false.
     */
    public boolean playNextVideo() {
        if (videoInfoList != null && videoInfoList.size() > 1) {
            if (ClientConfigManager.getInstance().getConfig().is_video_autoPlayNext_enabled == 0) {
                return false;
            }

            int nextPosition = selectedPosition + 1;
            if (nextPosition < videoInfoList.size()) {
                viewPager.setCurrentItem(nextPosition, true);
                return true;
            }
        }

        return false;
    }

    public void closeDetailLayout() {
        detailLayout.closePanel();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // no-op
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fills fragment_container with live content, puts the inflated page layout into the
        // detail layout's left container, and defers all pager setup to the first global layout
        // pass.
        loadRootFragment(R.id.fragment_container, LiveContentFragment.newInstance());
        View view = LayoutInflater.from(this).inflate(R.layout.activity_video_detail_content, null);
        detailLayout.addContent(view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager = (VideoDetailViewPager) findViewById(R.id.vp_video_detail);
                backButton = (ImageView) findViewById(R.id.ib_exit);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                actionButton = (ImageView) findViewById(R.id.ib_action);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentFragment();
                    }
                });

                // Finds the intent's video in the copied list. currentIndex, selectedPosition and
                // the manager's source index all start from this index.
                final int index = videoInfoList.indexOf(videoInfo);
                currentIndex = index;
                selectedPosition = currentIndex;
                VideoDetailManager.getInstance().setSourceIndex(index);
                pageAdapter = new VideoDetailPagerAdapter(getSupportFragmentManager(), videoInfoList);
                viewPager.setAdapter(pageAdapter);
                viewPager.setCurrentItem(index);
                viewPager.setOffscreenPageLimit(1);      //保留两端的缓存
                // Unregistered after the first pass so the adapter and listeners are built only
                // once.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewPager.setScrollSpeed(400);
                viewPager.setMinimumVelocity(DisplayUtils.dpToPx(8.0F));
                viewPager.setOnPageChangeListener(new MyViewPager.PageChangeListener() {
                    // Mirrors the latest selected position so the idle-state refresh knows which
                    // page to keep.
                    int selectedPage = 0;

                    @Override
                    public void onPageSelected(int position) {
                        int videoListSize = newVideoInfoList != null ? newVideoInfoList.size() : 0;
                        System.out.println("robin, VideoDetailActivity.onPageSelected, 1, position = [" + position + "], mVideoInfoList.size() = " + videoInfoList.size() + ", mNewVideoInfoList.size() = "
                                + videoListSize);
                        if (videoInfoList == null) return;
                        if (selectedPosition == position) {
                            // if the selected position same as last selected position,
                            // it means there is a video info list refresh, do nothing.
                            return;
                        }

                        // The early return above also catches the re-selection that
                        // refreshVideoList triggers with setCurrentItem(position) after a swap.
                        selectedPosition = position;
                        selectedPage = position;
                        // Load-more example: with 10 items, moving forward from page 6 to page 7
                        // meets 7 >= 10 - 3, so one VideoIndexEvent is posted with the list type
                        // and the current size. Moving backward into that range posts nothing.
                        if (videoInfoList != null && videoInfoList.size() > 3 && // make sure list size more than 3
                                lastSelectedPosition < selectedPosition &&        // check scroll direction, make sure scroll forward, not backward.
                                selectedPosition >= videoInfoList.size() - 3 &&   // check list end
                                !isLoadingMore) {                                 // not already loading more

                            System.out.println("------------------------   robin, VideoDetailActivity.onPageSelected, 2, position = [" + position + "]");

                            // 继续请求下拉
                            EventManager.postDefaultEvent(new VideoIndexEvent(listType, videoInfoList.size()));
                            isLoadingMore = true;
                        }

                        // set the last selected position as current selected position
                        lastSelectedPosition = selectedPosition;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (videoInfoList == null) return;
                        System.out.println("robin, VideoDetailActivity.onPageScrollStateChanged， state ＝ " + state);
                        refreshVideoList(state, selectedPage);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (position != currentIndex) {
                            pageMode = 2;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        if (!isPageActive()) {
            return;
        }

        if (detailLayout.getScrollX() > DisplayUtils.dpToPx(300.0F)) {
            detailLayout.closePanel();
        } else if (getCurrentFragment() != null && getCurrentFragment().isCommentShowing()) {
            getCurrentFragment().setFullscreen(false);
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle param = intent.getExtras();
            if (param != null) {
                videoInfo = param.getParcelable("video_info");
                listType = param.getInt("video_list_type");
                param.getBoolean("video_detail_show_comment", false);
                useFillMode = param.getBoolean("use_fill_mode", false);
                VideoDetailManager.getInstance().setAbuseReported(useFillMode);
            }

            ArrayList<VideoInfo> list = VideoDetailManager.getInstance().getVideoList();
            if (list != null) {
                videoInfoList.addAll(list);
            }
        }

        EventManager.registerDefaultEvent(this);
        VideoDetailManager.getInstance().loadAbuseChoices("video");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventManager.unregisterDefaultEvent(this);
        VideoDetailManager.getInstance().clearPlayerUrl();

        if (!isFinishPosted) {
            EventManager.postDefaultEvent(new VideoDetailFinishEvent(this));
            isFinishPosted = true;
        }

        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (!isPageActive()) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        if (getCurrentFragment() == null || getCurrentFragment().getVideoInfo() == null) {
            return;
        }

        VideoInfo videoInfo = getCurrentFragment().getVideoInfo();
        if (!User.isValid(videoInfo.authorUser)) {
            return;
        }

        showUserProfile(videoInfo.authorUser);
        detailLayout.setIsLeftScrollEnable(isLeftScrollEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVideoListEvent(VideoListEvent event) {
        if (!isPageActive()) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        if (event.index != listType) {
            return;
        }

        newVideoInfoList = new ArrayList<>(event.videos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoRemovedEvent event) {
        if (event != null && event.isValid()) {
            videoInfoList.remove(event.videoInfo);
            pageAdapter.notifyDataSetChanged();
            if (videoInfoList.size() == 0) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDetailInfoEvent(VideoInfoEvent event) {
        if (!event.isValid()) {
            return;
        }

        if (!isCurrentVideo(event.getInfo().videoId)) {
            return;
        }

        if (!isPageActive()) {
            return;
        }

        if (!User.isValid(event.getInfo().authorUser)) {
            return;
        }

        showUserProfile(event.getInfo().authorUser);
        detailLayout.setIsLeftScrollEnable(isLeftScrollEnabled());
    }

    /**
     * Requires login and a valid user. The logged-in user's own profile uses the default profile
     * fragment. For another user, a true result from loginIfNeeded stops here. The fragment
     * replaces right_container only while the panel may be opened.
     */
    public void showUserProfile(User user) {
        if (!AccountManager.getInstance().isLogin() || !User.isValid(user)) {
            return;
        }

        BaseProfileFragment profileFragment;
        if (CommonUtils.isLoginUser(user)) {
            profileFragment = BaseProfileFragment.newDefaultProfile();
        } else {
            if (AccountManager.getInstance().loginIfNeeded("video")) {
                return;
            }
            profileFragment = BaseProfileFragment.newUserInstance(user.uid, true);
        }

        if (isLeftScrollEnabled()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.right_container, profileFragment).commit();
        }

    }

    @Override
    protected VideoDetailPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoDetailPresenter<>();
    }

    /**
     * Swaps only at idle (state 0), and only when the cache holds an item after position. For
     * example, at position 7 a cached size of 8 returns, while a size of 20 proceeds. The swap
     * runs on a later main-loop turn. It replaces the list, re-selects the same position without
     * animation, and clears the cache and the loading flag.
     */
    public void refreshVideoList(final int state, final int position) {
        if (videoInfoList == null) return;
        System.out.println("robin, VideoDetailActivity.checkAndUpdateVideoInfoList, 1， state ＝ " + state);

        // only swap in the cached list once scrolling has stopped
        if (state == 0) {
            // not enough cached items after the current position, do not process.
            // 没有缓存的数据以及当前页面滑动到没有数据
            if (newVideoInfoList == null || newVideoInfoList.size() <= position + 1) {
                return;
            }

            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("robin, VideoDetailActivity.checkAndUpdateVideoInfoList, 2， state ＝ " + state + ", mVideoDetailPageAdapter.notifyDataSetChanged();");
                    videoInfoList = newVideoInfoList;
                    pageAdapter.setVideos(videoInfoList);
                    pageAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(position, false);
                    // With the cache null, further idle states return at the null check until a
                    // new list arrives.
                    newVideoInfoList = null;
                    isLoadingMore = false;
                }
            });
        }
    }

    //===================================== video detail =====================================

    // 设置当前视频信息对象
    public void setVideoInfo(VideoInfo info) {
        if (info != null) {
            videoInfo = info;
        }
    }

    /**
     * False when the adapter, the current page or its video info is missing; otherwise compares
     * ids.
     */
    private boolean isCurrentVideo(long videoId) {
        if (pageAdapter == null || pageAdapter.getCurrentFragment() == null || pageAdapter.getCurrentFragment().getVideoInfo() == null) {
            return false;
        }

        if (pageAdapter.getCurrentFragment().getVideoInfo().videoId != videoId) {
            return false;
        }
        return true;
    }

    //===================================== start ===========================

    /**
     * 打开视频的入口
     */
    public static void startVideoDetail(Context context, long videoId, boolean reportAbuse, boolean isFillMode) {

        if (LiveManager.getInstance().isLiveBroadcasting()) {
            ToastUtils.show(ResUtils.getString(R.string.liveplayer_toast_error_backgroundz));
            return;
        }


        if (context == null || videoId == 0)
            return;

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.videoId = videoId;
        ArrayList<VideoInfo> videoList = new ArrayList<>();
        videoList.add(videoInfo);
        startVideoDetail(context, videoList, videoInfo, 104,
                reportAbuse, isFillMode);
    }

    /**
     * Same as the flagged overload, but goes through the four-argument launcher, which passes
     * false for both flags.
     */
    public static void startVideoDetail(Context context, long videoId) {

        if (LiveManager.getInstance().isLiveBroadcasting()) {
            ToastUtils.show(ResUtils.getString(R.string.liveplayer_toast_error_backgroundz));
            return;
        }

        if (context == null || videoId == 0)
            return;

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.videoId = videoId;
        ArrayList<VideoInfo> videoList = new ArrayList<>();
        videoList.add(videoInfo);
        startVideoDetail(context, videoList, videoInfo, 104);
    }

    /**
     * The list goes to VideoDetailManager because onCreate reads it back from there rather than
     * from the intent. reportAbuse is stored under the "video_detail_show_comment" extra and is
     * also passed to setInitialized after startActivity. Launch is refused for a null context or a
     * video without a valid id.
     */
    public static void startVideoDetail(Context context, ArrayList<VideoInfo> videoInfoList,
                                        VideoInfo videoInfo, int sourceType, boolean reportAbuse, boolean isFillMode) {

        if (LiveManager.getInstance().isLiveBroadcasting()) {
            ToastUtils.show(ResUtils.getString(R.string.liveplayer_toast_error_backgroundz));
            return;
        }

        if (context == null || !VideoInfo.isValidWithId(videoInfo)) {
            return;
        }
        VideoDetailManager.getInstance().setVideoList(videoInfoList);
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("video_list_type", sourceType);
        intent.putExtra("video_info", videoInfo);
        intent.putExtra("video_detail_show_comment", reportAbuse);
        intent.putExtra("use_fill_mode", isFillMode);
        context.startActivity(intent);

        VideoDetailManager.getInstance().setInitialized(reportAbuse);
    }

    /**
     * Launches with reportAbuse and isFillMode both false.
     */
    public static void startVideoDetail(Context context, ArrayList<VideoInfo> videoInfoList,
                                        VideoInfo videoInfo, int sourceType) {

        if (LiveManager.getInstance().isLiveBroadcasting()) {
            ToastUtils.show(ResUtils.getString(R.string.liveplayer_toast_error_backgroundz));
            return;
        }
        startVideoDetail(context, videoInfoList, videoInfo, sourceType, false, false);
    }
}
