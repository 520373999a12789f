/*
 * Shows a runtime prompt as a dialog. The body is a muted, looping video, an endlessly scrolling
 * image carousel or a single image, with a title, a description and an action button below it.
 * getContentLayoutId picks the layout from promptInfo. initViews caches the views and clones the
 * root ConstraintSet, and bindViews edits that set for the media type before applying it once;
 * onRenderingStart applies it again to hide the first-frame image. The action button logs a click
 * and either posts a PromptEvent, opens a URL or just closes, and closing goes through dismiss,
 * which releases the player and resets the current prompt in RuntimePromptManager.
 */
package net.fenberen.android.dokidoki.alert;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;

import java.util.LinkedList;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.dialog.BaseActivityDialog;
import net.fenberen.android.dokidoki.family.SolidCircleNavigator;
import net.fenberen.android.dokidoki.live.AudienceVideoPlayer;
import net.fenberen.android.dokidoki.prompt.bean2.PromptInfo;
import net.fenberen.android.dokidoki.prompt.bean2.PromptOldContent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.detail.VideoContainerLayout;
import net.fenberen.android.dokidoki.video.detail.DebouncedTrigger;
import net.fenberen.android.dokidoki.widget.BannerViewPager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;
import net.lucode.hackware.magicindicator.MagicIndicator;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PromptDialog extends BaseActivityDialog {
    /**
     * Converted from dp to pixels once at class load; every media image is loaded at
     * DEFAULT_WIDTH.
     */
    public static final int DEFAULT_WIDTH = DisplayUtils.dpToPx(270);
    public static final int DEFAULT_HEIGHT = DisplayUtils.dpToPx(241);

    /**
     * The show methods overwrite viewHeight with the height scaled from the first image or video
     * frame, and the pager adapter reads it for every page.
     */
    public int viewWidth = DEFAULT_WIDTH;
    public int viewHeight = DEFAULT_HEIGHT;


    PromptInfo promptInfo;
    PromptOldContent content;
    /**
     * Working copy of the root layout's constraints: cloned in initViews, edited by the show and
     * bind methods, and only visible after applyTo(rootLayout).
     */
    ConstraintSet constraintSet = new ConstraintSet();
    private ConstraintLayout rootLayout;
    private VideoContainerLayout videoContainer;
    private BannerViewPager imagePager;
    private MagicIndicator indicator;
    private TextView descriptionView;
    private TextView titleView;
    private TextView buttonView;
    private ProImageView closeView;
    private ProSimpleDraweeView imageView;
    private AudienceVideoPlayer videoPlayer;
    /**
     * Set once the player reports its first rendered frame; resumeVideo does nothing until then.
     */
    private boolean videoRendering = false;
    /**
     * Last nonzero value read from the player; resumeVideo(false) passes it back.
     */
    private int playbackPosition = 0;

    public PromptDialog(BaseActivity activity, PromptInfo promptInfo) {
        super(activity);
        this.promptInfo = promptInfo;
    }

    @Override
    public void initViews() {
        videoContainer = (VideoContainerLayout) findViewById(R.id.video_container);
        imagePager = (net.fenberen.android.dokidoki.widget.BannerViewPager) findViewById(R.id.viewpager);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        descriptionView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        buttonView = (TextView) findViewById(R.id.btn_action);
        closeView = (ProImageView) findViewById(R.id.close_view);
        imageView = (ProSimpleDraweeView) findViewById(R.id.image_view);
        Group imageGroup = (Group) findViewById(R.id.group_image);
        rootLayout = (ConstraintLayout) findViewById(R.id.dialog_layout);
        // The clone captures the inflated layout's constraints so later edits start from them;
        // bindViews and onRenderingStart need rootLayout and this clone to exist.
        constraintSet.clone(rootLayout);
    }

    @Override
    public int getContentLayoutId() {
        // Only media prompts get the layout with the video container and image pager; a null
        // promptInfo falls back to the text layout.
        if (this.promptInfo == null || !this.promptInfo.isVideoOrImage()) {
            return R.layout.new_dialog_prompt2;
        } else {
            return R.layout.new_dialog_prompt_media;
        }
    }

    /**
     * Started when video rendering begins and cancelled on pause or release; each trigger calls
     * recordPlaybackPosition through playerListener.
     */
    DebouncedTrigger playbackTracker;

    @Override
    public void bindViews() {
        // A null, invalid or expired prompt closes the dialog before any view is bound.
        if (promptInfo == null || !promptInfo.isValidAndNotExpired()) {
            dismiss();
            return;
        }
        // Other content types leave the views unbound and the cloned constraints unapplied, and
        // the dialog stays open.
        if (!(promptInfo.getContent() instanceof PromptOldContent)) {
            return;
        }

        // Created before the media branch so that onRenderingStart, pauseVideo and
        // releaseResources can use it.
        playbackTracker = new DebouncedTrigger(playerListener);
        content = (PromptOldContent) promptInfo.getContent();

        // The checks run in order, so a prompt that reports both video and images shows only the
        // video.
        if (promptInfo.isVideo()) {
            showVideo();
        } else if (promptInfo.isMultiImage()) {
            showMultiImage();
        } else if (promptInfo.isSingleImage()) {
            showSingleImage();
        }
        bindTextContent();
        bindClickListeners();
        // Every constraint edit made by the show and bind methods takes effect in this single
        // apply.
        constraintSet.applyTo(rootLayout);
    }

    private void bindClickListeners() {
        buttonView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    private void bindTextContent() {
        if (!(promptInfo.getContent() instanceof PromptOldContent)) {
            return;
        }

        PromptOldContent content = (PromptOldContent) promptInfo.getContent();

        // An empty title removes the title view; an empty description or button text keeps the
        // layout's own text.
        if (TextUtils.isEmpty(content.title)) {
            constraintSet.setVisibility(R.id.title, View.GONE);
        } else {
            titleView.setText(content.title);
        }

        if (!TextUtils.isEmpty(content.description)) {
            descriptionView.setText(content.description);
        }

        if (!TextUtils.isEmpty(content.btn_text)) {
            buttonView.setText(content.btn_text);
        }
    }

    @Override
    public void dismiss() {
        // resetCurrentPrompt runs on every dismiss, including the early one from bindViews.
        super.dismiss();
        releaseResources();
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            // The field is nulled after release, so later pause, resume and record calls skip the
            // player.
            videoPlayer.releaseResources();
            videoPlayer.onStop();
            videoPlayer = null;
        }
    }

    public IjkVideoView.IjkVideoViewListener getVideoListener() {
        // Created lazily and cached, so repeated setupVideoPlayer calls register the same listener
        // instance.
        if (videoListener == null) {
            videoListener = new IjkVideoView.IjkVideoViewListener() {
                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onBufferingStart() {

                }

                @Override
                public void onRenderingStart() {
                    // The first frame is on screen, so the still image_view that showed it is
                    // hidden, the constraints are re-applied and position tracking begins.
                    videoRendering = true;
                    constraintSet.setVisibility(R.id.image_view, View.GONE);
                    constraintSet.applyTo(rootLayout);
                    playbackTracker.start();
                }

                @Override
                public void onAudioRenderingStart() {

                }

                @Override
                public void onBufferingEnd() {

                }

                @Override
                public void onViewChangeEnd(Integer event) {

                }

                @Override
                public void onVolumeChanged(int event) {

                }

                @Override
                public void onIJKNeedRetry(int retryTime) {

                }

                @Override
                public void onBitRateChanged(String bitRate) {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onIjkplayerCompleted() {
                    // Passes fromStart true when the clip ends, so the video plays again from the
                    // beginning.
                    resumeVideo(true);
                }

                @Override
                public void onIAEvent(String event) {

                }
            };
        }

        return videoListener;
    }

    /**
     * Scales to DEFAULT_WIDTH while keeping the aspect ratio, e.g. a 540x480 image gives
     * 270dp*480/540 = 240dp. Falls back to DEFAULT_HEIGHT when the image is null or either
     * dimension is not positive.
     */
    private int calculateImageHeight(ImageInfo promptImage) {
        int height = DEFAULT_HEIGHT;
        if (promptImage != null && promptImage.height > 0 && promptImage.width > 0) {
            height = DEFAULT_WIDTH * promptImage.height / promptImage.width;
        }
        return height;
    }

    public void showVideo() {
        if (!(promptInfo.getContent() instanceof PromptOldContent)) {
            return;
        }

        // The carousel group is hidden, and video_first_frame supplies both the shared viewHeight
        // and the placeholder image.
        constraintSet.setVisibility(R.id.group_image, View.GONE);
        if (((PromptOldContent) promptInfo.getContent()).video_first_frame != null) {
            viewHeight = calculateImageHeight(((PromptOldContent) promptInfo.getContent()).video_first_frame);
        }

        ImageInfo videoPreviewImage = ((PromptOldContent) promptInfo.getContent()).video_first_frame;
        // Without a first frame, width and height stay at the defaults and no placeholder is
        // loaded.
        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;
        if (videoPreviewImage != null) {
            height = calculateImageHeight(videoPreviewImage);
            ImageManager.loadImageToView(videoPreviewImage, imageView, width, height);
        }

        constraintSet.setVisibility(R.id.video_container, View.VISIBLE);
        // The container and the placeholder get the same height so both fill the same area; the
        // title's bottom is tied to the container's bottom with a 16dp margin.
        constraintSet.constrainHeight(R.id.video_container, height);
        constraintSet.constrainHeight(R.id.image_view, height);
        constraintSet.connect(R.id.title, ConstraintSet.BOTTOM, R.id.video_container, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(16));
        // The player gets the same width and height as the container.
        setupVideoPlayer(width, height);
        // 播放视频
        startVideoPlayback();
    }

    public void showMultiImage() {
        if (!(promptInfo.getContent() instanceof PromptOldContent)) {
            return;
        }

        // A fresh pool is created on each call; instantiateItem polls it, so it must exist before
        // setupImagePager sets the adapter.
        imageHolderPool = new LinkedList<>();
        // Only the first image's size sets the height used by every page.
        viewHeight = calculateImageHeight(((PromptOldContent) promptInfo.getContent()).image_list.get(0));
        constraintSet.setVisibility(R.id.group_image, View.VISIBLE);
        constraintSet.setVisibility(R.id.video_container, View.GONE);
        // image_view is hidden; the pager inside group_image shows the pictures.
        constraintSet.setVisibility(R.id.image_view, View.GONE);
        constraintSet.constrainHeight(R.id.viewpager, viewHeight);
        setupImagePager();
    }

    public void showSingleImage() {
        if (!(promptInfo.getContent() instanceof PromptOldContent)) {
            return;
        }

        // get(0) runs before the null check below, so only a null element inside the list is
        // tolerated; it gets the default height and no image.
        ImageInfo promptImage = ((PromptOldContent) promptInfo.getContent()).image_list.get(0);
        int width = DEFAULT_WIDTH;
        viewHeight = calculateImageHeight(promptImage);
        if (promptImage != null) {
            ImageManager.loadImageToView(promptImage, imageView, width, viewHeight);
        }
        // The carousel group and the video container are hidden, leaving image_view as the only
        // media, and the title's bottom is tied to its bottom with a 16dp margin.
        constraintSet.setVisibility(R.id.group_image, View.GONE);
        constraintSet.setVisibility(R.id.video_container, View.GONE);
        constraintSet.setVisibility(R.id.image_view, View.VISIBLE);
        constraintSet.constrainHeight(R.id.image_view, viewHeight);
        constraintSet.connect(R.id.title, ConstraintSet.BOTTOM, R.id.image_view, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(16));
    }

    private void recordPlaybackPosition() {
        if (videoPlayer == null) {
            return;
        }
        // A reading of 0 is ignored, so the last nonzero position is kept.
        int position = videoPlayer.getPlayerState();
        if (position != 0) {
            this.playbackPosition = position;
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            // The tracker is cancelled even when no player exists.
            videoPlayer.pausePeer();
        }
        playbackTracker.cancel();
    }

    public void releaseResources() {
        releaseVideoPlayer();
        // The null check covers dialogs dismissed in bindViews before the tracker was created.
        if (playbackTracker != null) {
            playbackTracker.cancel();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only video prompts react to focus: gaining focus resumes from the recorded position, and
        // losing it pauses.
        if (promptInfo != null && promptInfo.isVideo()) {
            if (hasFocus) {
                resumeVideo(false);
            } else {
                pauseVideo();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The show event is logged under the video topic for every prompt type, keyed by the
        // prompt id.
        if (promptInfo != null) {
            EventTracker2.getInstance().logEvent("video", "Video_PopShow_" + promptInfo.id);
        }

    }


    public void setupVideoPlayer(int width, int height) {
        // Non-video prompts never get a player.
        if (promptInfo == null || !promptInfo.isVideo()) return;
        // An existing player is reused but initialised again into videoContainer at the given
        // size, and it stays muted.
        if (videoPlayer == null) {
            videoPlayer = new net.fenberen.android.dokidoki.live.AudienceVideoPlayer();
        }
        videoPlayer.initPlayerWithSize(activity, videoContainer, true, -1, width, height);
        videoPlayer.addVideoViewListener(getVideoListener());
        videoPlayer.setAudioMute(true);
    }

    private void startVideoPlayback() {
        // Acts only when the video file has been downloaded: getVideoPath returns an empty string
        // until the final file exists, and in that case nothing is handed to the player.
        if (promptInfo != null
                && promptInfo.isVideo()
                && promptInfo.getContent() instanceof PromptOldContent
                && (!TextUtils.isEmpty(((PromptOldContent) promptInfo.getContent()).getVideoPath()))
        ) {
            if (videoPlayer == null) return;
            // The player receives the local file path, not the remote URL.
            videoPlayer.setCoverUrl(((PromptOldContent) promptInfo.getContent()).getVideoPath());
            videoPlayer.stopPlayback();
        }
    }

    /**
     * 从当前进度播放视频
     *
     * @param fromStart true则从头播放视频，false从之前播放位置继续播放视频
     */
    public void resumeVideo(boolean fromStart) {
        // Ignored until onRenderingStart has fired and while no player exists; passes 0 when
        // fromStart is true and the recorded position otherwise.
        if (!videoRendering) return;
        if (videoPlayer == null) return;
        videoPlayer.setDisplayMode(fromStart ? 0 : playbackPosition);
        videoPlayer.stopPlayback();
    }

    /**
     * Built lazily by getVideoListener.
     */
    IjkVideoView.IjkVideoViewListener videoListener;
    /**
     * Callback given to playbackTracker; each trigger samples the player position.
     */
    DebouncedTrigger.Callback playerListener = new DebouncedTrigger.Callback() {
        @Override
        public void onTrigger() {
            recordPlaybackPosition();
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when no BaseActivity can be found from the dialog's context.
            if (net.fenberen.android.dokidoki.util.CommonUtils.getBaseActivity(getContext()) == null) return;

            switch (v.getId()) {
                case R.id.btn_action:
                    // Without prompt data, the action button only closes the dialog.
                    if (promptInfo == null) {
                        dismiss();
                        return;
                    }
                    String topic = "video";
                    EventTracker2.getInstance().logEvent(topic, "Video_PopClick_" + promptInfo.id);

                    // With a null or empty btn_open_url, the button only logs the click and
                    // closes.
                    if (promptInfo.getContent() instanceof PromptOldContent
                            && !TextUtils.isEmpty(((PromptOldContent) promptInfo.getContent()).btn_open_url)) {
                        // The trimmed value is used only to match the two keywords; the default
                        // branch checks and opens the untrimmed value.
                        String url = ((PromptOldContent) promptInfo.getContent()).btn_open_url.trim();
                        switch (url) {
                            case "show_gift":
                                // When loginIfNeeded returns true, the handler returns and the
                                // dialog stays open. Otherwise the event is posted only when the
                                // scene is AudienceLiveRoom, compared ignoring case:
                                // PromptEvent(0) for show_gift and PromptEvent(-1) for show_pack.
                                if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) return;
                                if (promptInfo.situation != null && "AudienceLiveRoom".equalsIgnoreCase(promptInfo.situation.scene)) {
                                    EventManager.postDefaultEvent(new PromptEvent(0));
                                }
                                break;
                            case "show_pack":
                                if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) return;
                                if (promptInfo.situation != null && "AudienceLiveRoom".equalsIgnoreCase(promptInfo.situation.scene)) {
                                    EventManager.postDefaultEvent(new PromptEvent(-1));
                                }
                                break;
                            default:
                                // Only URLs that isKnownHost accepts go through the login check;
                                // all others are opened directly.
                                if (net.fenberen.android.dokidoki.util.OpenUrlHandler.isKnownHost(((PromptOldContent) promptInfo.getContent()).btn_open_url)) {
                                    if (AccountManager.getInstance().loginIfNeeded("prompt_dialog")) return;
                                }
                                net.fenberen.android.dokidoki.util.OpenUrlHandler.openUrl(
                                        ((PromptOldContent) promptInfo.getContent()).btn_open_url,
                                        CommonUtils.getBaseActivity(getContext()));
                                break;
                        }
                    }
                    // Reached after every handled action that did not return for login.
                    dismiss();
                    break;
                case R.id.close_view:
                    dismiss();
                    break;
            }
        }
    };
    /**
     * Recycled page holders: destroyItem adds them and instantiateItem polls them before inflating
     * a new page.
     */
    private LinkedList<ImageHolder> imageHolderPool;

    /**
     * The holder's root view is cast to the image view, so item_banner must have a
     * ProSimpleDraweeView as its root.
     */
    static class ImageHolder extends BasePagerHolder {
        ProSimpleDraweeView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ProSimpleDraweeView) itemView;
        }
    }

    private int getLoopStartPosition(int count) {
        // 无限轮播的时候，从Integer.MAX_VALUE的中间的位置开始
        // 并且能被count整除，使得index是从0开始
        int startPos = Integer.MAX_VALUE / 2;
        // Example: Integer.MAX_VALUE / 2 is 1073741823. For count 2 the remainder is 1, so the
        // start becomes 1073741822, and 1073741822 % 2 = 0 selects the first image. For count 3
        // the remainder is 0 and the midpoint is kept. A count of 0 keeps the midpoint without
        // dividing.
        if (count > 0) {
            int pos = Integer.MAX_VALUE / 2 % count;
            if (pos != 0) {
                startPos = Integer.MAX_VALUE / 2 - pos;
            }
        }

        return startPos;
    }

    private void setupImagePager() {
        // content is assigned in bindViews, so the pager can only be built after that.
        if (content == null) return;
        imagePager.getLayoutParams().height = viewHeight;

        // Keeps about half the images alive on each side: 3 images give a limit of 2, 4 give 2 and
        // 5 give 3.
        int offScreenPageLimit = (content.image_list.size() - 1) / 2 + 1;
        imagePager.setOffscreenPageLimit(offScreenPageLimit);
        constraintSet.setVisibility(R.id.group_image, View.VISIBLE);
        // count is captured once, and every position in the virtual range is reduced modulo count.
        final int count = content.image_list.size();
        imagePager.setAdapter(new net.fenberen.android.lib_core.base.BasePagerAdapter<ImageHolder>(getContext()) {
            @Override
            public void bindViewHolder(net.fenberen.android.lib_core.base.BasePagerAdapter adapter, ImageHolder holder, int position) {
                // Every page is forced to the shared viewHeight, so all images use the first
                // image's height.
                holder.imageView.getLayoutParams().height = viewHeight;
                ImageInfo promptImage = content.image_list.get(position);
                ImageManager.loadImageToView(promptImage, holder.imageView, viewWidth, viewHeight);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps the virtual position to a real image index; for example, position
                // 1073741823 with 3 images gives index 0.
                int realPosition = position % count;
                ImageHolder holder = imageHolderPool.poll();
                View itemView;
                if (holder == null) {
                    itemView = mInflater.inflate(getLayoutRes(), null, false);
                    holder = createViewHolder(itemView);
                    // The tag lets destroyItem find the holder from the page view; reused views
                    // already carry it.
                    itemView.setTag(R.id.view_holder, holder);
                } else {
                    itemView = holder.itemView;
                }
                // Each page is added at full width and the shared height.
                container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
                bindViewHolder(this, holder, realPosition);

                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                Object holder = ((View) object).getTag(R.id.view_holder);
                if (holder instanceof ImageHolder) {
                    imageHolderPool.add((ImageHolder) holder);
                }
            }

            @Override
            public ImageHolder createViewHolder(View viewRoot) {
                return new ImageHolder(viewRoot);
            }

            @Override
            public int getCount() {
                // A practically endless page count lets the carousel loop in both directions from
                // the middle start that getLoopStartPosition computes.
                return Integer.MAX_VALUE;
            }

            @Override
            public int getLayoutRes() {
                return R.layout.item_banner;
            }
        });

        // 设置当前页为开始页
        imagePager.setCurrentItem(getLoopStartPosition(count), false);

        if (promptInfo.getContent() instanceof PromptOldContent) {
            // The configured period is multiplied by 1000, so the default of 5 becomes 5000.
            imagePager.setAutoPlayTime(((PromptOldContent) promptInfo.getContent()).getAutoScrollPeriod() * 1000);
            imagePager.setScrollSpeed(400);
            imagePager.setMinimumVelocity(DisplayUtils.dpToPx(8));

            // Auto play starts only when auto_scroll is nonzero; the timing settings are applied
            // either way.
            if (((PromptOldContent) promptInfo.getContent()).isAutoScroll()) {
                imagePager.startAutoPlay();
            }
        }

        SolidCircleNavigator navigator = new SolidCircleNavigator(Framework.getApp());
        navigator.setFollowTouch(false);
        // One dot per real image; the dot color is the foreground color with 0x33 alpha.
        navigator.setCircleCount(count);
        navigator.setCircleColor(Color.parseColor("#33b843f9"));
        navigator.setForegroundColor(Color.parseColor("#b843f9"));
        indicator.setNavigator(navigator);

        // Earlier listeners are cleared, so only this one forwards page changes to the indicator.
        imagePager.clearOnPageChangeListeners();
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The virtual position is mapped to a real index before the indicator sees it.
                    int realPos = position % count;
                    if (realPos < 0 || realPos >= count) return;
                    indicator.onPageSelected(realPos % count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPos = position % count;
                if (realPos < 0 || realPos >= count) return;
                indicator.onPageScrolled(realPos, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll state needs no mapping and is passed straight through.
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
