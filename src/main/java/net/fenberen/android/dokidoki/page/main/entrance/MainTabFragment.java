/*
 * Runs the main screen: a bottom bar of four tabs switching child pages in one container, a
 * floating small video window with the streamer's blurred avatar and name, and badge, login and
 * guide prompts. bindViews finds the views and builds or restores the child pages, and
 * bindListeners then routes tab, photo-button and small-window taps to HomePresenter. The
 * presenter answers through the HomeView callbacks here, such as updateTab, setTab, showChannel
 * and showSmallWindowPlayer. Tab index 0 to 3 means home, latest, messages and profile in the
 * fragments array, setTab, initViews and the click handler alike.
 */
package net.fenberen.android.dokidoki.page.main.entrance;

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

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.conversation.ConversationListFragment;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestFragment;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsFragment;
import net.fenberen.android.dokidoki.userprofile.profile.menu.ProfileMenuFragment;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoSelectLayout;
import net.fenberen.android.lib_core.base.BaseFragment;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class MainTabFragment extends AppFragment<HomePresenter>
    implements HomeView {

    private ImageButton photoButton;
    private ProgressBar progressBar;

    public ViewGroup fragmentContainer;
    ImageView homeTab;
    ImageView latestTab;
    ImageView messageTab;
    ImageView profileTab;
    private FrameLayout liveGuideLayout;
    private ImageView liveButton;
    private ViewGroup bottomBar;
    private ImageView avatarBackground;
    private View userInfoLayout;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private View badgeView;
    private View redDot;
    private LottieAnimationView homeAnimation;
    private LottieAnimationView latestAnimation;
    private LottieAnimationView messageAnimation;
    private LottieAnimationView profileAnimation;
    /**
     * Slots 0 to 3 hold the tab pages, indexed by the same tab numbers that onTabSelected, setTab
     * and updateTab use.
     */
    private final BaseFragment[] fragments = new BaseFragment[5];

    // The small window is sized only once
    private boolean layoutSizeApplied = false;

    public MainTabFragment() {
    }

    /**
     * Shows the bottom bar and sizes the small-window frame to 30% of the real screen width at a
     * 9:16 portrait ratio. On a 1080 px wide screen, w = 1080 * 3 / 10 = 324 and h = 324 * 16 / 9
     * = 576, with integer division dropping any fraction.
     */
    private void applyLayoutSize() {

        if (layoutSizeApplied) {
            return;
        }
        // The flag is set before the sizing, so every later call from showSmallWindowPlayer
        // returns at once.
        layoutSizeApplied = true;
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams videoParams = liveGuideLayout.getLayoutParams();
        int w = DisplayUtils.getScreenRealWidth() * 3 / 10;
        int h = w * 16 / 9;
        videoParams.width = w;
        videoParams.height = h;
        liveGuideLayout.setLayoutParams(videoParams);
    }


    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }


    /**
     * Hides the blurred avatar, avatar, name and info layout that showSmallWindowUser put in the
     * small window, leaving the rendered video visible.
     */
    @Override
    public void onVideoRendered() {
        avatarBackground.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as hideProgress: the live loading spinner is hidden.
     */
    @Override
    public void refreshAfterPreStart() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isPageActive2() {
        // The null check makes this report inactive if it is called before bindViews has found the
        // frame.
        return liveGuideLayout != null && liveGuideLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public ViewGroup getSmallWindowContainer() {
        return liveGuideLayout;
    }

    /**
     * Marks only the given tab as selected. Any index outside 0 to 3 matches no case and leaves
     * the selection unchanged.
     */
    @Override
    public void setTab(int index) {
        switch (index) {
            case 0:
                homeTab.setSelected(true);
                latestTab.setSelected(false);
                messageTab.setSelected(false);
                profileTab.setSelected(false);
                break;

            case 1:
                homeTab.setSelected(false);
                latestTab.setSelected(true);
                messageTab.setSelected(false);
                profileTab.setSelected(false);
                break;

            case 2:
                homeTab.setSelected(false);
                latestTab.setSelected(false);
                messageTab.setSelected(true);
                profileTab.setSelected(false);
                break;

            case 3:
                homeTab.setSelected(false);
                latestTab.setSelected(false);
                messageTab.setSelected(false);
                profileTab.setSelected(true);
                break;
        }
    }

    @Override
    public void showLiveLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUnreadBadge(boolean show) {
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
        int visibility = show ? View.VISIBLE : View.GONE;
        badgeView.setVisibility(visibility);
    }

    @Override
    public void showAnchorSetup() {
        // The pre-start show is used without a null check, so LiveManager must hold one whenever
        // the presenter calls this.
        Show show = LiveManager.getInstance().getPrestart();
        BaseLiveActivity.start(_mActivity, show.roomId, show.showId, false);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // The photo button and all four tabs share one listener, which tells them apart by view
        // id.
        photoButton.setOnClickListener(tabClickListener);
        homeTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        latestTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);

        // Tapping the small window and tapping the live button are both handed to the presenter to
        // decide what happens.
        liveGuideLayout.setOnClickListener(v -> mPresenter.onSmallWindowClick());

        liveButton.setOnClickListener(v -> mPresenter.onSmallWindowDismiss());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        fragmentContainer = (ViewGroup) findViewById(R.id.main_tab_holder);
        photoButton = (ImageButton) findViewById(R.id.button_photo);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        homeTab = (ImageView) findViewById(R.id.tab_home_tab);
        profileTab = (ImageView) findViewById(R.id.tab_profile_tab);
        latestTab = (ImageView) findViewById(R.id.tab_latest);
        messageTab = (ImageView) findViewById(R.id.tab_message_tab);
        liveGuideLayout = (FrameLayout) findViewById(R.id.live_guide_layout);
        liveButton = (ImageView) findViewById(R.id.live_button);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        avatarBackground = (ImageView) findViewById(R.id.avatar_background);
        userInfoLayout = findViewById(R.id.small_window_user_info_layout);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_view);
        nameText = (TextView) findViewById(R.id.name_text);
        badgeView = findViewById(R.id.tab_message_badge);
        redDot = findViewById(R.id.red_dot);
        homeAnimation = (LottieAnimationView) findViewById(R.id.bottom_nav_home_animation);
        latestAnimation = (LottieAnimationView) findViewById(R.id.bottom_nav_latest_animation);
        messageAnimation = (LottieAnimationView) findViewById(R.id.bottom_nav_message_animation);
        profileAnimation = (LottieAnimationView) findViewById(R.id.bottom_nav_profile_animation);

        // Creates the tab pages on a first start, or reattaches the ones the system restored when
        // savedInstanceState is present.
        initFragments(savedInstanceState);

        // The touch listener only plays a scale animation and returns false, so the tap still
        // reaches tabClickListener.
        photoButton.setOnTouchListener(tabTouchListener);
        homeTab.setOnTouchListener(tabTouchListener);
        messageTab.setOnTouchListener(tabTouchListener);
        latestTab.setOnTouchListener(tabTouchListener);
        profileTab.setOnTouchListener(tabTouchListener);

    }

    @Override
    public void setBackpackBadge(boolean isShow) {
        // The profile tab click also clears this dot, together with its stored flag.
        redDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Home starts selected, matching page 0, which loadMultipleRootFragment shows first.
        profileTab.setSelected(false);
        homeTab.setSelected(true);
        latestTab.setSelected(false);
        messageTab.setSelected(false);
    }

    @Override
    protected HomePresenter createPresenter(Bundle savedInstanceState) {
        return new HomePresenter();
    }

    @Override
    public void openPhotoRecord() {
        // A new selector layout is built on each call and shown over the tab container.
        LiveVideoSelectLayout liveVideoSelectLayout = new LiveVideoSelectLayout(getActivity());
        liveVideoSelectLayout.show2(fragmentContainer);

    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Zero resources for enter, exit, pop-enter and pop-exit turn off transition animations
        // for this fragment.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mPresenter != null) {
            // The raw hidden flag is passed on, so true means this page has just been hidden.
            mPresenter.onVisibleChange(hidden);
        }
    }

    @Override
    public void showLoginGuide(String source) {
        // The source tag records which entry point asked for login, such as "home_bottom_message".
        AccountManager.getInstance().loginIfNeeded(source);
    }

    /**
     * A null user leaves the small window untouched. The name and the avatar are each shown only
     * when present and valid, so a user without a valid avatar shows just the name.
     */
    @Override
    public void showSmallWindowUser(User user) {
        if (user == null) {
            return;
        }
        userInfoLayout.setVisibility(View.VISIBLE);

        // Name
        if (!TextUtils.isEmpty(user.getScreenName())) {
            nameText.setText(user.getScreenName());
            nameText.setVisibility(View.VISIBLE);
        }

        // Avatar
        if (ImageInfo.isValid(user.avatarUrl)) {
            // The background copy of the avatar is blurred with radius 5 and sampling 3 and
            // decoded at 140 by 180 dp in pixels. into() starts the load once transform and
            // override are set.
            AppRequestBuilder builder = ImageLoadUtils.loadImage(user.avatarUrl, avatarBackground);
            builder.transform(new BlurTransformation(5, 3));
            builder.override(DisplayUtils.dpToPx(140), DisplayUtils.dpToPx(180));
            builder.into(avatarBackground);

            // The sharp avatar is loaded separately at 50 by 50 dp through ImageManager.
            ImageManager.loadImageToView(user.avatarUrl,
                    avatarView,
                    DisplayUtils.dpToPx(50),
                    DisplayUtils.dpToPx(50));

            avatarBackground.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSmallWindowPlayer() {
        // Only the first call sizes the frame; later calls just keep the bottom bar visible.
        applyLayoutSize();
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewbeeDialog() {


        // Unlike showAnchorSetup, this uses the current show and checks it. An invalid show starts
        // nothing, and the last argument here is true.
        Show show = LiveManager.getInstance().getCurrentShow();

        if (Show.isValid(show)) {
            BaseLiveActivity.start(_mActivity, show.roomId, show.showId, true);

        }

    }

    @Override
    public void showLiveGuide() {

        // Returns silently if the views are not bound yet or the fragment is detached, since the
        // hint needs both an anchor view and a context.
        if (photoButton == null) return;
        if (getActivity() == null) return;

        NewGuideHintView view = new NewGuideHintView(getActivity());
        view.showAt(photoButton, NewGuideHintView.Placement.TOP);
        String text = ResUtils.getString(R.string.New_Ui_SlideToRecordVideo);
        view.setHintText(text);
        view.show();


    }

    /**
     * Each tab branch first plays that tab's Lottie animation and then asks the presenter to
     * switch. The selected states are updated only when the switch is allowed.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_home_tab:
                    homeAnimation.playAnimation();
                    mPresenter.onTabSelected(0);
                    homeTab.setSelected(true);
                    latestTab.setSelected(false);
                    messageTab.setSelected(false);
                    profileTab.setSelected(false);
                    break;

                case R.id.tab_latest:
                    latestAnimation.playAnimation();
                    mPresenter.onTabSelected(1);
                    homeTab.setSelected(false);
                    latestTab.setSelected(true);
                    messageTab.setSelected(false);
                    profileTab.setSelected(false);
                    break;

                case R.id.tab_message_tab:
                    messageAnimation.playAnimation();
                    // A logged-out user gets the login prompt, and the selection stays on the
                    // current tab.
                    if (!AccountManager.getInstance().isLogin()) {
                        showLoginGuide("home_bottom_message");
                    } else {
                        mPresenter.onTabSelected(2);
                        homeTab.setSelected(false);
                        latestTab.setSelected(false);
                        messageTab.setSelected(true);
                        profileTab.setSelected(false);

                    }
                    break;

                case R.id.tab_profile_tab:
                    profileAnimation.playAnimation();
                    mPresenter.onTabSelected(3);
                    // The presenter is told about tab 3 even when logged out. This return only
                    // skips the selection change, the red-dot clearing and the backpack fetch.
                    if (!AccountManager.getInstance().isLogin()) return;
                    homeTab.setSelected(false);
                    latestTab.setSelected(false);
                    messageTab.setSelected(false);
                    profileTab.setSelected(true);
                    // The stored flag and the on-screen dot are both cleared, so the dot stays
                    // hidden after a restart.
                    SharedPrefs.getInstance(SharedPrefs.redPointKey).putBoolean(SharedPrefs.showMeRedPointKey, false);
                    setBackpackBadge(false);
                    //背包拉取拉接口
                    BackpackManager.getInstance().fetchAllBags();
                    break;

                case R.id.button_photo:
                    if (!AccountManager.getInstance().isLogin()) {
                        showLoginGuide("home_bottom_photo");
                    } else {
                        // Taps are ignored while the presenter's livePending flag is set, so
                        // onPhotoClick is not called twice.
                        if (!mPresenter.livePending) {
                            mPresenter.onPhotoClick();
                        }
                    }
                    break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener tabTouchListener = (v, event) -> {
        switch (event.getAction()) {


            case MotionEvent.ACTION_DOWN:
                final Animation animation = AnimationUtils.loadAnimation(_mActivity, R.anim.scale_up_medium);
                v.startAnimation(animation);

                break;


            case MotionEvent.ACTION_UP:
                final Animation animation1 = AnimationUtils.loadAnimation(_mActivity, R.anim.scale_down_medium);
                v.startAnimation(animation1);

                break;
        }

        return false;
    };

    /**
     * On a first start, slots 0, 2 and 3 are created here and slot 1 through showChannel(null).
     * All four are then added to main_tab_holder with index 0 shown. After recreation, the
     * restored children are looked up by class instead, so no duplicate pages are added.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragments[0] = ChannelTabsFragment.newInstance();
            // With a null channel, showChannel always takes its replace branch and fills slot 1
            // with the default latest channel.
            showChannel(null);

            fragments[2] = ConversationListFragment.newInstance();
            fragments[3] = new ProfileMenuFragment();

            loadMultipleRootFragment(R.id.main_tab_holder, 0,
                    fragments[0],
                    fragments[1],
                    fragments[2],
                    fragments[3]);
        } else {

            fragments[0] = findChildFragment(ChannelTabsFragment.class);
            fragments[3] = findChildFragment(ProfileMenuFragment.class);
            fragments[2] = findChildFragment(ConversationListFragment.class);
            fragments[1] = findChildFragment(LatestFragment.class);
        }
    }

    @Override protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_tab_container;
    }

    @Override
    public void updateTab(int from, int to) {
        // Hides fragments[from] and shows fragments[to], so both indices must name filled slots
        // from 0 to 3.
        showHideFragment(fragments[from], fragments[to]);

    }

    @Override
    public void showChannel(ChannelInfo info) {
        // When a channel is given and slot 1 already exists, only that fragment's arguments are
        // updated (in place once set, as setArguments throws on an added fragment) and no new
        // fragment is created. In every other case, slot 1 is replaced with a fresh fragment for
        // the default channel.
        if (info != null && fragments[1] != null) {
            Bundle args = fragments[1].getArguments();
            if (args == null) {
                args = new Bundle();
                fragments[1].setArguments(args);
            }
            args.putParcelable("channel_info", info);
        } else {
            fragments[1] = LatestFragment.newInstance(getLatestChannel());
        }
    }

    /**
     * Builds the default channel for the latest tab: a display name from resources, the tag
     * "latestshows" and the path "/api/live/latestshows/", with sortOrder -1 and isVisible 1.
     */
    private ChannelInfo getLatestChannel() {
        ChannelInfo latestChannel = new ChannelInfo();
        latestChannel.channelDisplayName = ResUtils.getString(R.string.LiveSign_Card_01);
        latestChannel.channeTaglName = "latestshows";
        latestChannel.channelUrl = "/api/live/latestshows/";
        latestChannel.sortOrder = -1;
        latestChannel.isVisible = 1;
        return latestChannel;
    }
}
