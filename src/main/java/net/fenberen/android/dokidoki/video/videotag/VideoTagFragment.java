/*
 * Shows a tag's video screen: a header about the tag's channel above a two-tab pager of video
 * grids. The header is either a song variant (cover, artist and favorite button) or an owner
 * variant (avatar, follow icon and clickable name). The presenter drives the screen through the
 * TagVideoView callbacks: showVideoTag stores the tag, then showTagVideoInfo stores the response,
 * rebuilds the pager and binds the header, while the playback callbacks swap the bottom play,
 * pause and download views. The rich header, blurred background and sticky scrolling appear only
 * when the presenter reports entry from bgm. The fragment sits on the default event bus from
 * onViewCreated to onDestroy and listens for follow changes to the current owner.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.tools.ScreenUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.FollowClickListener;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.video.event.VideoPlayEvent;
import net.fenberen.android.dokidoki.video.model.TagVideoInfo;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.widget.LoadingPercentView;
import net.fenberen.android.dokidoki.widget.PagerSlidingTabStrip;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTagFragment extends AppFragment<TagVideoPresenter> implements TagVideoView {

    /**
     * Puts the tag under "video_tag" and the tab value under "enter_from" in the argument bundle.
     * Whatever reads them back must use the same key strings.
     */
    public static VideoTagFragment newInstance(VideoTag tag, int selectedTab) {
        Bundle args = new Bundle();
        args.putParcelable("video_tag", tag);
        args.putInt("enter_from", selectedTab);
        VideoTagFragment fragment = new VideoTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private StickyHeaderLayout stickyHeader;
    private VideoTagPagerAdapter pagerAdapter;
    private VideoTag tag;
    /**
     * Channel owner taken from the latest accepted response. It is null until showTagVideoInfo
     * runs, and the follow event, the follow button and profile navigation all read it.
     */
    User owner;
    /**
     * Last accepted response. showChannelInfo and showSongInfo read this field rather than a
     * parameter, so it must be assigned before they are called.
     */
    TagVideoInfoResponse response;

    // tag
    private TextView titleText;
    private ProSimpleDraweeView bannerImage;
    private ProButton actionButton;
    private ProImageView favButton;
    private View emptyView;

    // header
    private RelativeLayout headerLayout;
    private View headerMask;
    private ImageView backgroundImage;
    private LinearLayout channelInfoLayout;

    // song info
    private RelativeLayout songLayout;
    private SimpleDraweeView songCoverImage;
    private View shareButton;
    private TextView songArtistText;

    // channel info
    private ProSimpleDraweeView avatarImage;
    private ProImageView followIcon;
    private TextView ownerNameText;
    private TextView descriptionText;
    private TextView channelDescriptionText;


    // bottom
    private ImageView statusIcon;
    private LoadingPercentView loadingView;

    private ImageView backButton;

    private View loadingContainer;
    private LoadViewHelper loadHelper;

    /**
     * Created lazily on the first follow tap with the owner at that moment, then reused for later
     * taps.
     */
    FollowClickListener followClickHelper;

    @Override
    protected TagVideoPresenter createPresenter(Bundle extras) {
        return new TagVideoPresenter();
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.fragment_video_tag;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after the fragment finishes.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        // The unregister call above runs in both modes. A VideoPlayEvent is posted on leaving only
        // when the page was not entered from bgm.
        if (mPresenter.isEnteredFromBgm()) {
            return;
        }
        EventManager.postDefaultEvent(new VideoPlayEvent());
    }

    /**
     * Runs on the main thread because it touches views. Invalid events, or events that arrive
     * before a valid owner exists, are dropped. Events whose content does not equal the owner's
     * uid are also dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(PreNoticeEvent event) {
        if (!event.isValid() || !User.isValid(owner)) {
            return;
        }

        if (!event.content.equals(owner.uid)) {
            return;
        }

        // A positive event sets relation to 1 and any other sets it to -1. updateFollowButton then
        // recomputes the icon's visibility from the new relation.
        owner.relation = event.positive ? 1 : -1;
        updateFollowButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Favorite, banner, action and empty views start hidden. favButton becomes visible again only
     * in showSongInfo. Outside bgm mode, loading ends at once, the header, background and mask are
     * hidden, and nested scrolling is turned off. requestLayout makes the sticky layout remeasure
     * without the header. In bgm mode the loading view stays up until one of the background
     * loaders calls showLoadSuccessView.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        favButton.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (!mPresenter.isEnteredFromBgm()) {
            loadHelper.showLoadSuccessView();
            headerLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            headerMask.setVisibility(View.GONE);
            stickyHeader.setNeedNestedScroll(false);
            stickyHeader.requestLayout();
        } else {
            backButton.setImageResource(R.drawable.icon_back);
            loadHelper.showLoadingView();
            shareButton.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColorResource(R.color.color_FFED43);
            tabStrip.setTabTextColors(ResUtils.getColor(R.color.color_FFED43), Color.parseColor("#b3391c07"));
        }
        findViewById(R.id.bottom_container).setBackgroundColor(Color.TRANSPARENT);
        stickyHeader.setChangeColor(false);
        // Leaves 40dp on each side of the title. For example, a 1080px screen at density 3 gives
        // 1080 - 120 * 2 = 840px.
        titleText.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(40f) * 2);
    }

    /**
     * initViews and bindListeners dereference these fields, so they must run after this method.
     */
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        loadingContainer = findViewById(R.id.loading_container);
        loadHelper = LoadViewHelper.bind(loadingContainer);
        viewPager = (ViewPager) findViewById(R.id.pager_viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        stickyHeader = (StickyHeaderLayout) findViewById(R.id.stickyheader);

        backButton = (ImageView) findViewById(R.id.iv_title_left_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        bannerImage = (ProSimpleDraweeView) findViewById(R.id.banner_image);
        actionButton = (ProButton) findViewById(R.id.action_button);
        favButton = (ProImageView) findViewById(R.id.fav_button);
        emptyView = findViewById(R.id.empty_view);

        backgroundImage = (ImageView) findViewById(R.id.blur_background);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        channelInfoLayout = (LinearLayout) findViewById(R.id.channel_info_layout);

        songLayout = (RelativeLayout) findViewById(R.id.rl_song_info_layout);
        avatarImage = (ProSimpleDraweeView) findViewById(R.id.iv_user_avatar);
        followIcon = (ProImageView) findViewById(R.id.iv_follow_status);
        ownerNameText = (TextView) findViewById(R.id.tv_channel_owner);
        descriptionText = (TextView) findViewById(R.id.tv_channel_info);
        headerMask = findViewById(R.id.v_mask);
        shareButton = findViewById(R.id.iv_channel_share);

        songArtistText = (TextView) findViewById(R.id.tv_song_artist);
        channelDescriptionText = (TextView) findViewById(R.id.tv_channel_description);
        songCoverImage = (SimpleDraweeView) findViewById(R.id.avatar_image);

        statusIcon = (ImageView) findViewById(R.id.play_status);
        loadingView = (LoadingPercentView) findViewById(R.id.bottom_loading_view);
    }

    /**
     * Only back, share and play status are wired here. The favorite, avatar and follow views get
     * the same listener later, once data has been bound (showSongInfo and bindChannelInfo).
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        statusIcon.setOnClickListener(clickListener);
    }

    /**
     * One listener shared by every clickable view, dispatched by view id. The avatar and follow
     * cases stop early whenever loginIfNeeded returns true.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left_back:
                    finish();
                    break;
                case R.id.fav_button:
                    mPresenter.toggleFavorite();
                    break;
                case R.id.iv_user_avatar:
                    if (AccountManager.getInstance().loginIfNeeded("video")) {
                        return;
                    }
                    openOwnerProfile();
                    break;
                case R.id.iv_follow_status:
                    if (AccountManager.getInstance().loginIfNeeded("video")) {
                        return;
                    }
                    if (followClickHelper == null) {
                        followClickHelper = new FollowClickListener(v, owner);
                    }
                    followClickHelper.onClick(v);
                    // The icon is hidden right after the click, without waiting for a result.
                    // onFollowEvent and updateFollowButton can show it again later.
                    v.setVisibility(View.GONE);
                    break;
                case R.id.iv_channel_share:
                    mPresenter.share();
                    break;
                case R.id.play_status:
                    mPresenter.togglePreview();
                    break;
                default:
            }
        }
    };

    // 关注状态
    public void updateFollowButton() {
        // Hidden when the owner is invalid, is already followed, or is the logged-in user. Shown
        // in every other case.
        if (!User.isValid(owner) || owner.isFollowing() || CommonUtils.isLoginUser(owner)) {
            followIcon.setVisibility(View.GONE);
        } else {
            followIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the screen name into the string resource, then makes only the name's characters
     * clickable. For example, if the formatted text were "by Ann", indexOf gives start 3 and end
     * 6. When the name is not found, the span starts at 0 and covers name-length characters.
     */
    public void bindOwnerName(TagVideoInfo info) {
        if (info == null || info.user == null || TextUtils.isEmpty(info.user.getScreenName())) {
            return;
        }
        String defaultText = String.format(ResUtils.getString(R.string.video_article_channel_name_des), info.user.getScreenName());
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(defaultText);
        int start = defaultText.indexOf(info.user.getScreenName());
        if (start < 0) {
            start = 0;
        }
        int end = start + info.user.getScreenName().length();

        // Styles the name bold and yellow, with no underline and transparent backgrounds. A tap
        // goes through the login check before opening the profile.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (AccountManager.getInstance().loginIfNeeded("video")) {
                    return;
                }
                openOwnerProfile();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffed43"));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
                ds.bgColor = Color.TRANSPARENT;
                ds.linkColor = Color.TRANSPARENT;
                ds.clearShadowLayer();
            }
        };

        spanStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight and background keep a tap from painting a highlight.
        // LinkMovementMethod is what lets the ClickableSpan receive taps at all.
        ownerNameText.setHighlightColor(Color.TRANSPARENT);
        ownerNameText.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        ownerNameText.setBackgroundColor(Color.TRANSPARENT);
        ownerNameText.setMovementMethod(LinkMovementMethod.getInstance());
        ownerNameText.setText(spanStringBuilder);
    }

    /**
     * Does nothing unless the host activity is a BaseActivity. If the owner is the logged-in user,
     * the default profile opens; otherwise the owner's profile opens.
     */
    protected void openOwnerProfile() {
        if (getActivity() instanceof BaseActivity) {
            if (CommonUtils.isLoginUser(owner)) {
                ((BaseActivity) getActivity()).startFromRoot(BaseProfileFragment.newDefaultProfile());
                return;
            }
            ((BaseActivity) getActivity()).startFromRoot(BaseProfileFragment.newInstanceForUser(owner));
        }
    }

    /**
     * info must be non-null, because it is dereferenced without a check. bindChannelInfo
     * null-checks it before calling.
     */
    public void bindDescription(TagVideoInfo info) {
        if (!TextUtils.isEmpty(info.description)) {
            descriptionText.setVisibility(View.VISIBLE);
            // 描述按照视频描述规则进行解析
            new VideoActivityLinkParser(info.description, descriptionText).applyLinks();
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Song variant of the header. It shows the song layout, hides the owner layout and fills in
     * the song. The channel description is parsed into channelDescriptionText.
     */
    public void showChannelInfo() {
        if (response == null || response.channelInfo == null) {
            return;
        }
        songLayout.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.GONE);
        channelInfoLayout.setVisibility(View.GONE);
        showSongInfo();
        if (!TextUtils.isEmpty(response.channelInfo.description)) {
            descriptionText.setVisibility(View.VISIBLE);
            new VideoActivityLinkParser(response.channelInfo.description, channelDescriptionText).applyLinks();
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * An invalid cover falls back to the default banner drawable; a valid one loads at 67dp
     * square. This runs after showTagVideoInfo has set "#" plus the name, so in the song variant
     * the title ends up as the plain channel name. isFaved counts as favorited only when it equals
     * 1.
     */
    public void showSongInfo() {
        if (response == null || response.channelInfo == null || response.channelInfo.song == null) {
            return;
        }

        ImageInfo imageInfo = response.channelInfo.song.cover;

        if (!ImageInfo.isValid(imageInfo)) {
            ImageManager.loadImageToView(R.drawable.banner_default, songCoverImage);
        } else {
            ImageManager.loadImageToView(imageInfo, songCoverImage, DisplayUtils.dpToPx(67f), DisplayUtils.dpToPx(67f));
        }

        titleText.setText(response.channelInfo.channelName);
        songArtistText.setText(response.channelInfo.song.artist);
        updateFavoriteState(response.channelInfo.song.isFaved == 1);

        favButton.setVisibility(View.VISIBLE);
        favButton.setOnClickListener(clickListener);
    }

    /**
     * Blurs the owner's avatar as the background. Without an avatar URL, the background is hidden
     * and loading ends.
     */
    public void loadOwnerBackground(TagVideoInfo info) {
        if (info.user != null && info.user.avatarUrl != null) {
            loadBlurBackground(info.user.avatarUrl);
        } else {
            backgroundImage.setVisibility(View.GONE);
            loadHelper.showLoadSuccessView();
        }
    }


    /**
     * First paints a blurred default banner sized to the header plus the tab height. For example,
     * a 600px header and a 132px tab_height give 732px. If the song has a valid cover,
     * loadBlurBackground then repaints over it; otherwise loading ends with the banner.
     */
    public void loadSongBackground(TagVideoInfo info) {
        backgroundImage.setVisibility(View.VISIBLE);
        headerMask.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
        params.height = headerLayout.getHeight() + (int) ResUtils.getDimension(R.dimen.tab_height);
        backgroundImage.setLayoutParams(params);

        final ViewGroup.LayoutParams maskParams = headerMask.getLayoutParams();
        maskParams.height = params.height;
        backgroundImage.setLayoutParams(maskParams);

        // Builds a "res" scheme URI whose path is the drawable's resource id, so the default
        // banner can go through the string-based loadImage call.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.banner_default))
                .build();

        AppRequestBuilder builder = ImageLoadUtils.loadImage(uri.toString(), backgroundImage);
        // Uses the Glide transformations library's blur, with radius 25 and the source downsampled
        // by 3.
        builder.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3));
        builder.override(params.width, params.height);
        builder.into(backgroundImage);

        // Makes the sticky layout remeasure now that the background is taller.
        stickyHeader.requestLayout();

        if (info.song == null || info.song.cover == null || !ImageInfo.isValid(info.song.cover)) {
            loadHelper.showLoadSuccessView();
            return;
        }
        loadBlurBackground(info.song.cover);
    }

    /**
     * A null image hides the background and ends loading. Every path through this method and the
     * two loaders above ends in showLoadSuccessView, and that is what dismisses the bgm-mode
     * loading view.
     */
    public void loadBlurBackground(ImageInfo imageInfo) {
        if (imageInfo == null) {
            backgroundImage.setVisibility(View.GONE);
            loadHelper.showLoadSuccessView();
            return;
        }

        backgroundImage.setVisibility(View.VISIBLE);
        headerMask.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
        params.height = headerLayout.getHeight() + (int) ResUtils.getDimension(R.dimen.tab_height);
        backgroundImage.setLayoutParams(params);

        final ViewGroup.LayoutParams maskParams = headerMask.getLayoutParams();
        maskParams.height = params.height;
        backgroundImage.setLayoutParams(maskParams);

        AppRequestBuilder builder = ImageLoadUtils.loadImage(imageInfo, backgroundImage);
        builder.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3));
        builder.override(params.width, params.height);
        builder.into(backgroundImage);

        stickyHeader.requestLayout();

        // Loading is marked successful as soon as the request is queued, not when the image
        // arrives.
        loadHelper.showLoadSuccessView();
    }

    /**
     * Idle shows the play icon and playing shows the pause icon. Both hide the progress view.
     */
    @Override
    public void showIdleState() {
        statusIcon.setImageResource(R.drawable.video_playbtn);
        statusIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showPlayingState() {
        statusIcon.setImageResource(R.drawable.video_pausebtn);
        statusIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * While downloading, the progress view replaces the play status icon. updateDownloadProgress
     * then passes the percent straight to it.
     */
    @Override
    public void showDownloadingState() {
        statusIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDownloadProgress(int progress) {
        loadingView.setPercent(progress);
    }

    @Override
    public void updateFavoriteState(boolean isFavored) {
        favButton.setImageResource(isFavored ? R.drawable.home_active_follow_icon : R.drawable.home_active_unfollow_icon);
    }

    /**
     * Must arrive before showTagVideoInfo, because setupViewPager passes this tag into the
     * adapter, which puts it into each page's arguments.
     */
    @Override
    public void showVideoTag(VideoTag tag) {
        this.tag = tag;
    }

    /**
     * A null response or null channelInfo is ignored, and the previous state is kept. Each
     * accepted response rebuilds the pager.
     */
    @Override
    public void showTagVideoInfo(TagVideoInfoResponse response) {
        if (response == null || response.channelInfo == null) {
            return;
        }
        this.response = response;
        setupViewPager();

        if (!TextUtils.isEmpty(response.channelInfo.channelName)) {
            titleText.setVisibility(View.VISIBLE);
            // For example, a channel named "dance" shows as "#dance" in 18sp fake bold.
            titleText.setText("#" + response.channelInfo.channelName);

            titleText.setTextSize(18f);
            titleText.getPaint().setFakeBoldText(true);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // Assigned before header binding so that the click listeners, profile navigation and
        // updateFollowButton see this owner.
        owner = response.channelInfo.user;


        // Any exception while binding the header is printed and the loading view is dismissed, so
        // the screen does not stay stuck loading. The follow button is refreshed either way.
        try {
            bindChannelInfo(response.channelInfo);
        } catch (Exception e) {
            e.printStackTrace();
            loadHelper.showLoadSuccessView();
        }
        updateFollowButton();
    }

    /**
     * Does nothing outside bgm mode, where the header is hidden. channelType 200 picks the song
     * variant and any other value picks the owner variant. In the owner variant, the avatar is
     * clickable only when it has a URL; the follow icon is wired whenever a user exists.
     */
    private void bindChannelInfo(TagVideoInfo info) {
        if (info == null || response == null) {
            return;
        }

        if (!mPresenter.isEnteredFromBgm()) {
            return;
        }

        if (response.channelType == 200) {
            showChannelInfo();

            // Posting defers the background sizing until after the views just bound have had a
            // chance to lay out. headerLayout.getHeight() then reflects their content rather than
            // a stale value.
            descriptionText.post(new Runnable() {
                @Override
                public void run() {
                    loadSongBackground(info);
                }
            });

        } else {
            if (info.user != null) {
                if (info.user.avatarUrl != null) {
                    ImageManager.loadImageToView(info.user.avatarUrl, avatarImage, DisplayUtils.dpToPx(42f), DisplayUtils.dpToPx(42f));
                    avatarImage.setOnClickListener(clickListener);
                }
                followIcon.setOnClickListener(clickListener);
            }
            bindOwnerName(info);
            bindDescription(info);

            descriptionText.post(new Runnable() {
                @Override
                public void run() {
                    loadOwnerBackground(info);
                }
            });
        }
    }

    /**
     * Creates a new adapter on each call. The sticky header is handed over only in bgm mode, so
     * scroll tracking is hooked up only there. Each build starts on tab 0 without animation. An
     * offscreen limit of 2 keeps both of the adapter's two pages alive.
     */
    public void setupViewPager() {
        pagerAdapter = new VideoTagPagerAdapter(getChildFragmentManager(), tag, response);
        if (mPresenter.isEnteredFromBgm()) {
            pagerAdapter.setStickyHeader(stickyHeader);
        }
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        viewPager.setOffscreenPageLimit(2);
    }

}
