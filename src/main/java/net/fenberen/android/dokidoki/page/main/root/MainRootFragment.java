/*
 * Hosts the main screen: a bottom bar of four tab icons plus a live button, four child fragments
 * sharing one container, and a floating small live-video window. bindViews fills childFragments
 * through initChildFragments before any listener is attached, so updateTab and showChannel rely on
 * bindViews having run. Tab clicks highlight icons and pass the tab index to HomePresenter, while
 * the HomeView callbacks here (updateTab, setTab, showSmallWindowPlayer, showSmallWindowUser and
 * the others) are how the presenter swaps fragments, moves highlights and drives the small window.
 * The small window is sized once per instance, on its first show.
 */
package net.fenberen.android.dokidoki.page.main.root;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.child.inbox.InboxFragment;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.entrance.HomePresenter;
import net.fenberen.android.dokidoki.page.main.entrance.HomeView;
import net.fenberen.android.dokidoki.page.main.home.HomeFragment;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.myself.MySelfFragment;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.dokidoki.util.PreferenceHelper;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoSelectLayout;
import net.fenberen.android.lib_core.base.BaseFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class MainRootFragment extends DokiBaseFragment implements HomeView {

    /**
     * Each icon's selected state is its highlight; every tab branch below sets exactly one of the
     * four to selected.
     */
    ImageView homeImage;
    ImageView discoverImage;
    ImageView messageImage;
    ImageView meImage;
    /**
     * Public, and used by openPhotoRecord as the parent the video select layout is shown in.
     */
    public ViewGroup rootLayout;

    private ImageButton liveButton;
    private ProgressBar progressBar;

    // 悬浮直播观看界面
    private FrameLayout smallLiveWindow;
    private ImageView smallLiveWindowClose;
    /**
     * showSmallWindowPlayer makes this container visible and hideProgress hides it; neither
     * touches smallLiveWindow's own visibility.
     */
    private ViewGroup dragContainer;
    /**
     * Cover, overlay, avatar and name are turned on by showSmallWindowUser, and onVideoRendered
     * hides all four.
     */
    private ImageView smallLiveCover;
    private View smallLiveCoverOverlay;
    private SimpleDraweeView smallLiveUserAvatar;
    private TextView smallLiveUserName;
    /**
     * Toggled by setUnreadBadge and setBackpackBadge; the me badge is also cleared when a
     * logged-in user taps the me tab.
     */
    private View messageRedPoint;
    private View meRedPoint;

    /**
     * Five slots, but only indices 0 to 3 are used. An updateTab call with 4 would pass a null
     * fragment.
     */
    private final BaseFragment[] childFragments = new BaseFragment[5];
    /**
     * Set by initSmallLiveWindowSize so the window's layout params are computed only on the first
     * show.
     */
    private boolean windowInitialized = false;

    @Override
    protected BasePresenter createPresenter(Bundle bundle) {
        // mPresenter is cast to HomePresenter throughout this class, so createMainRootPresenter
        // must keep returning one.
        return createMainRootPresenter(bundle);
    }

    public static MainRootFragment newInstance() {
        return new MainRootFragment();
    }

    protected HomePresenter createMainRootPresenter(Bundle bundle) {
        return new HomePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_main_root;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        liveButton = (ImageButton) findViewById(R.id.btn_live);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        homeImage = (ImageView) findViewById(R.id.img_home);
        meImage = (ImageView) findViewById(R.id.img_me);
        discoverImage = (ImageView) findViewById(R.id.img_discover);
        messageImage = (ImageView) findViewById(R.id.img_message);
        // 悬浮直播界面
        smallLiveWindow = (FrameLayout) findViewById(R.id.small_live_window);
        smallLiveWindowClose = (ImageView) findViewById(R.id.small_live_window_close);
        dragContainer = (ViewGroup) findViewById(R.id.drag_container);
        smallLiveCover = (ImageView) findViewById(R.id.small_live_cover);
        smallLiveCoverOverlay = findViewById(R.id.small_live_cover_overlay);
        smallLiveUserAvatar = (SimpleDraweeView) findViewById(R.id.small_live_user_avatar);
        smallLiveUserName = (TextView) findViewById(R.id.small_live_user_name);
        messageRedPoint = findViewById(R.id.img_message_red_point);
        meRedPoint = findViewById(R.id.img_me_red_point);

        // Children are created before the touch and click listeners are attached, so a tab tap
        // cannot reach an empty slot.
        initChildFragments(savedInstanceState);

        // The touch listener returns false, so it only animates and the click listeners set in
        // bindListeners still fire.
        liveButton.setOnTouchListener(tabTouchListener);
        homeImage.setOnTouchListener(tabTouchListener);
        messageImage.setOnTouchListener(tabTouchListener);
        discoverImage.setOnTouchListener(tabTouchListener);
        meImage.setOnTouchListener(tabTouchListener);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Home starts highlighted, matching loadMultipleRootFragment showing index 0 on a fresh
        // start.
        meImage.setSelected(false);
        homeImage.setSelected(true);
        discoverImage.setSelected(false);
        messageImage.setSelected(false);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        liveButton.setOnClickListener(tabClickListener);
        homeImage.setOnClickListener(tabClickListener);
        meImage.setOnClickListener(tabClickListener);
        discoverImage.setOnClickListener(tabClickListener);
        messageImage.setOnClickListener(tabClickListener);
        // Small-window tap and close are forwarded to the presenter; this class only shows and
        // hides the window's parts.
        smallLiveWindow.setOnClickListener((view) -> ((HomePresenter) mPresenter).onSmallWindowClick());
        smallLiveWindowClose.setOnClickListener((view) -> ((HomePresenter) mPresenter).onSmallWindowDismiss());
    }

    private void initChildFragments(Bundle savedInstanceState) {

        // Fresh start: slot 1 is still null here, so showChannel(null) takes its else branch and
        // stores a default LatestFragment. loadMultipleRootFragment then adds all four children to
        // the same container with index 0 shown.
        if( savedInstanceState == null ) {
            childFragments[0] = HomeFragment.newInstance();
            showChannel(null);
            childFragments[2] = InboxFragment.newInstance();
            childFragments[3] = new MySelfFragment();
            loadMultipleRootFragment(R.id.layout_contents_tab, 0,
                    childFragments[0],
                    childFragments[1],
                    childFragments[2],
                    childFragments[3]);
        } else {
            // 这里我们需要重新拿到子Fragment的引用
            childFragments[0] = findChildFragment(HomeFragment.class);
            childFragments[3] = findChildFragment(MySelfFragment.class);
            childFragments[2] = findChildFragment(InboxFragment.class);
            // On restore each slot is looked up by class, and showChannel is not called, so the
            // restored LatestFragment keeps the arguments it was saved with.
            childFragments[1] = findChildFragment(LatestFragment.class);
        }
    }

    @Override
    public void showLoginGuide(String from) {
        // Only forwards the referral tag; this class does not wait for the login result.
        AccountManager.getInstance().loginFromRefer(from);
    }

    @Override
    public void showNewbeeDialog() {
        // Opens the current show's room only when the show is valid; otherwise the call does
        // nothing.
        Show show =  LiveManager.getInstance().getCurrentShow();
        if(Show.isValid(show)) {
            BaseLiveActivity.startWithRoom(_mActivity, show.roomId, show.showId, true);
        }
    }

    @Override
    public void showAnchorSetup() {
        LivePrestart prestart = LiveManager.getInstance().getLivePrestart();
        // Same room start as showNewbeeDialog, but taking the ids from the prestart data and
        // passing false instead of true as the last flag.
        BaseLiveActivity.startWithRoom(_mActivity, prestart.roomId, prestart.showId, false);
    }

    @Override
    public void updateTab(int current, int pre) {
        // Indexes come straight from the presenter: updateTab(2, 0) shows the Inbox fragment and
        // hides Home. Only 0 to 3 hold fragments.
        showHideFragment(childFragments[current], childFragments[pre]);
    }

    @Override
    public void setTab(int index) {

        // Only moves the icon highlight; the shown fragment is changed by updateTab. An index
        // outside 0..3 matches no case and leaves all icons as they are.
        switch (index) {
            case 0:

                homeImage.setSelected(true);
                discoverImage.setSelected(false);
                messageImage.setSelected(false);
                meImage.setSelected(false);

                break;
            case 1:

                homeImage.setSelected(false);
                discoverImage.setSelected(true);
                messageImage.setSelected(false);
                meImage.setSelected(false);
                break;
            case 2:
                homeImage.setSelected(false);
                discoverImage.setSelected(false);
                messageImage.setSelected(true);
                meImage.setSelected(false);
                break;
            case 3:

                homeImage.setSelected(false);
                discoverImage.setSelected(false);
                messageImage.setSelected(false);
                meImage.setSelected(true);
                break;
        }
    }

    @Override
    public void showLiveLoading() {
        // progressBar is shown here and hidden again in refreshAfterPreStart.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshAfterPreStart() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void openPhotoRecord() {
        // A new select layout is created on each call and shown inside rootLayout.
        LiveVideoSelectLayout videoSelectLayout = new LiveVideoSelectLayout(getActivity());
        videoSelectLayout.show2(rootLayout);
    }

    @Override
    public void showLiveGuide() {
        // Skips the hint if views are not bound yet or the fragment has no activity.
        if(liveButton != null && getActivity() != null) {
            NewGuideHintView hiltView = new NewGuideHintView(getActivity());
            hiltView.showAt(liveButton, NewGuideHintView.Placement.TOP);
            hiltView.setHintText(ResUtils.getString(R.string.Guide_WelcomeBeginLive));
            hiltView.show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter can still be null when this runs, so the call is guarded. The hidden flag
        // is passed as is, so true means this fragment was just hidden.
        if( mPresenter != null ) {
            ((HomePresenter) mPresenter).onVisibleChange(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animations are 0, so showing or hiding this root fragment has no transition.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public ViewGroup getSmallWindowContainer() {
        return smallLiveWindow;
    }

    @Override
    public void showSmallWindowPlayer() {
        // Size is set first, then the container is shown; initSmallLiveWindowSize also makes it
        // visible, so the next line is redundant only on the first call.
        initSmallLiveWindowSize();
        dragContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        dragContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean isPageActive2() {
        // Looks only at smallLiveWindow; a hidden dragContainer with a visible window still counts
        // as active.
        return smallLiveWindow != null && smallLiveWindow.getVisibility() == View.VISIBLE;
    }



    @Override
    public void showSmallWindowUser(User user) {
        // A null user leaves the window unchanged. The name is shown only when non-empty, and
        // cover and avatar only when the avatar URL is valid. The same URL feeds both a blurred
        // 140x180dp cover and a 50x50dp avatar.
        if(user != null) {
            smallLiveCoverOverlay.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(user.screenName)) {
                smallLiveUserName.setText(user.screenName);
                smallLiveUserName.setVisibility(View.VISIBLE);
            }
            if(ImageInfo.isValid(user.avatarUrl)) {
                // load background
                ImageLoader.load(user.avatarUrl, smallLiveCover)
                        .transform(new BlurTransformation(5, 3))
                        .override(DisplayUtils.dpToPx(140), DisplayUtils.dpToPx(180))
                        .into(smallLiveCover);
                // load avatar
                ImageManager.loadImageToView(user.avatarUrl, smallLiveUserAvatar, DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(50));

                smallLiveCover.setVisibility(View.VISIBLE);
                smallLiveUserAvatar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoRendered() {
        // Once video is drawn, all four placeholder views shown by showSmallWindowUser are hidden
        // so the player shows through.
        smallLiveCover.setVisibility(View.GONE);
        smallLiveUserAvatar.setVisibility(View.GONE);
        smallLiveUserName.setVisibility(View.GONE);
        smallLiveCoverOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showChannel(ChannelInfo channelInfo) {
        // Update path runs only with a non-null channel and an existing slot 1. A null channel, or
        // a non-null one while slot 1 is empty, falls to the else branch, which ignores
        // channelInfo and stores a new default LatestFragment in slot 1 without adding it to the
        // container.
        if(channelInfo != null && childFragments[1] != null) {
            // setArguments on an already added fragment throws IllegalStateException, so an
            // existing arguments bundle is updated in place instead.
            Bundle arguments = childFragments[1].getArguments();
            if(arguments == null) {
                arguments = new Bundle();
                childFragments[1].setArguments(arguments);
            }
            arguments.putParcelable("channel_info", channelInfo);
        } else {
            ChannelInfo latestChannel = new ChannelInfo();
            latestChannel.channelDisplayName = ResUtils.getString(R.string.Home_Find);
            latestChannel.channeTaglName = "latestshows";
            latestChannel.channelUrl = "/api/live/latestshows/";
            latestChannel.sortOrder = -1;
            latestChannel.isVisible = 1;

            LatestFragment fragment = LatestFragment.newInstance(latestChannel);
            childFragments[1] = fragment;
        }
    }

    @Override
    public void setUnreadBadge(boolean visible) {
        // Red point visibility follows the flag directly; GONE rather than INVISIBLE, so it takes
        // no space when off.
        messageRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackpackBadge(boolean visible) {
        meRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 设置悬浮窗口的大小
    private void initSmallLiveWindowSize() {
        // Runs once per instance. Width is 3/10 of the real screen width and height is width*16/9,
        // both in integer math: a 1080px screen gives 324 by 576.
        if (!windowInitialized) {
            windowInitialized = true;

            if(dragContainer.getVisibility() != View.VISIBLE) {
                dragContainer.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams lp = smallLiveWindow.getLayoutParams();
            int width = DisplayUtils.getScreenRealWidth() * 3 / 10;
            int height = width * 16 / 9;
            lp.width = width;
            lp.height = height;
            smallLiveWindow.setLayoutParams(lp);
        }
    }


    /**
     * Home and discover switch for everyone; live and message need login first; me always reaches
     * the presenter but only highlights when logged in. Each switching branch passes the tab index
     * (0 home, 1 discover, 2 message, 3 me) to onTabSelected and then moves the highlight.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_home: { // 首页
                    ((HomePresenter) mPresenter).onTabSelected(0);
                    homeImage.setSelected(true);
                    discoverImage.setSelected(false);
                    messageImage.setSelected(false);
                    meImage.setSelected(false);
                }
                break;
                case R.id.img_discover: { // 精彩推荐
                    ((HomePresenter) mPresenter).onTabSelected(1);
                    homeImage.setSelected(false);
                    discoverImage.setSelected(true);
                    messageImage.setSelected(false);
                    meImage.setSelected(false);
                }
                break;
                // The live tab does not switch tabs. It asks for login first, and livePending
                // stops a second start while one is already in progress.
                case R.id.btn_live: { // 开直播
                    if(!AccountManager.getInstance().isLogin()) {
                        showLoginGuide("home_bottom_photo");
                    } else {
                        if(!((HomePresenter) mPresenter).livePending) {
                            ((HomePresenter) mPresenter).onPhotoClick();
                        }
                    }
                }
                break;
                case R.id.img_message: { // 消息列表
                    // When logged out, only the login guide is shown; the presenter is not told
                    // and the highlight stays on the current tab.
                    if(!AccountManager.getInstance().isLogin()) {
                        showLoginGuide("home_bottom_message");
                    } else {
                        ((HomePresenter) mPresenter).onTabSelected(2);
                        homeImage.setSelected(false);
                        discoverImage.setSelected(false);
                        messageImage.setSelected(true);
                        meImage.setSelected(false);
                    }
                }
                break;
                case R.id.img_me: { // 我
                    ((HomePresenter) mPresenter).onTabSelected(3);
                    if(AccountManager.getInstance().isLogin()) {
                        homeImage.setSelected(false);
                        discoverImage.setSelected(false);
                        messageImage.setSelected(false);
                        meImage.setSelected(true);
                        // Saves false for the me red point preference and hides the badge at once,
                        // so it stays off without waiting for a new badge update.
                        PreferenceHelper.getInstance(PreferenceHelper.DEFAULT_PREF).putBoolean(PreferenceHelper.KEY_SHOW_ME_RED_POINT, false);
                        setBackpackBadge(false);
                    }
                }
                break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener tabTouchListener = (view, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Animation anim = AnimationUtils.loadAnimation(_mActivity, R.anim.normal_to_small);
                view.startAnimation(anim);
                break;
            case MotionEvent.ACTION_UP:
                anim = AnimationUtils.loadAnimation(_mActivity, R.anim.small_to_normal);
                view.startAnimation(anim);
                break;
        }
        return false;
    };

}
