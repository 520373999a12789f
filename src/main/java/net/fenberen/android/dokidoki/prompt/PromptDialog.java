/*
 * Shows a prompt popup with a body that is a video, a looping image carousel or a single image,
 * set above a title, description and action button, or text alone when the prompt has no media.
 * getContentLayoutId picks the layout, and inflateContent finds the views and clones their
 * constraints. onContentInflated then writes the chosen media branch and the texts into
 * constraintSet and applies it once. Video plays through a LivePreview player whose first rendered
 * frame hides the cover and starts a VideoPlaybackHelper, and each helper tick records the
 * position so focus changes can pause and resume. Dismissing releases the player and helper and
 * tells PromptManager the prompt is gone.
 */
package net.fenberen.android.dokidoki.prompt;

import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.dialog.BaseAlertDialog;
import net.fenberen.android.dokidoki.family.SolidCircleNavigator;
import net.fenberen.android.dokidoki.live.LivePreview;
import net.fenberen.android.dokidoki.prompt.bean2.PromptInfo;
import net.fenberen.android.dokidoki.prompt.bean2.PromptOldContent;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.video.detail.VideoContainerLayout;
import net.fenberen.android.dokidoki.video.detail.VideoPlaybackHelper;
import net.fenberen.android.dokidoki.widget.BannerViewPager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;
import net.lucode.hackware.magicindicator.MagicIndicator;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PromptDialog extends BaseAlertDialog {

    // The default and preset size
    public static final int DEFAULT_WIDTH = DisplayUtils.dpToPx(270);
    public static final int DEFAULT_HEIGHT = DisplayUtils.dpToPx(241);

    /**
     * Pixel size used for carousel pages; the show methods replace height with the scaled media
     * height, while nothing in this class changes width from DEFAULT_WIDTH.
     */
    public int width = DEFAULT_WIDTH;
    public int height = DEFAULT_HEIGHT;

    // Prompt content
    PromptInfo promptInfo;

    // Video related
    PromptOldContent oldContent;
    private VideoContainerLayout videoContainer;
    /**
     * Working copy of the layout's constraints, cloned in inflateContent. The show and bind
     * methods edit it, and changes reach the screen only when applyTo runs, in onContentInflated
     * and again once video rendering begins.
     */
    ConstraintSet constraintSet = new ConstraintSet();
    private ConstraintLayout constraintLayout;
    /**
     * Set on the first rendered video frame; until then setVideoPlaying does nothing, so focus
     * changes before playback cannot seek a player that has shown nothing yet.
     */
    private boolean renderingStarted = false;
    /**
     * Last non-zero playback position, refreshed on each helper tick and used as the resume point
     * when the window regains focus.
     */
    private int savedPosition = 0;
    VideoPlaybackHelper playbackHelper;

    /**
     * Receives ticks from playbackHelper between onRenderingStart and stop, keeping savedPosition
     * current.
     */
    VideoPlaybackHelper.PlaybackListener playbackListener = new VideoPlaybackHelper.PlaybackListener() {
        @Override
        public void onTick() {
            updateSavedPosition();
        }
    };

    private LivePreview livePlayer;

    /**
     * Cached by getVideoListener so the player always gets the same instance.
     */
    IjkVideoView.IjkVideoViewListener videoListener;

    // Views
    private BannerViewPager imageViewPager;
    private MagicIndicator magicIndicator;
    private TextView contentView2;
    private TextView titleView;
    private TextView okButton;
    private ProImageView closeButton;
    private ProSimpleDraweeView videoCover;
    private Group multiImageGroup;

    /**
     * Queue of carousel page holders released by destroyItem and reused by instantiateItem;
     * showMultiImage creates it before the pager adapter needs it.
     */
    private LinkedList<PromptImageHolder> recycledHolders;

    /**
     * Handles both buttons, and acts only while the dialog's context resolves to an activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityUtils.getActivity(getContext()) != null) {
                switch (v.getId()) {

                    case R.id.close_btn:
                        dismiss();
                        break;

                    case R.id.ok_btn:
                        // Without prompt data there is nothing to track or open, so the dialog
                        // just closes.
                        if (promptInfo == null) {
                            dismiss();
                            break;
                        }

                        EventTracker.getInstance().logEvent("video", "Video_PopClick_" + promptInfo.id);

                        // Only PromptOldContent carries a button URL; other content types and an
                        // empty URL fall through to dismiss.
                        if (promptInfo.content instanceof PromptOldContent) {
                            if (!TextUtils.isEmpty(((PromptOldContent) promptInfo.content).btn_open_url)) {
                                switch (((PromptOldContent) promptInfo.content).btn_open_url.trim()) {
                                    // When loginIfNeeded returns true the handler returns at once
                                    // and the dialog stays open. Otherwise, in the audience
                                    // live-room scene, a PromptActionEvent with -1 is posted
                                    // before the dialog closes.
                                    case "show_pack":
                                        if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                                            if (promptInfo.situation != null && "AudienceLiveRoom".equalsIgnoreCase(promptInfo.situation.scene)) {
                                                EventManager.postDefaultEvent(new PromptActionEvent(-1));
                                            }
                                        } else {
                                            return;
                                        }
                                        break;

                                    // Same flow as show_pack, but the posted event carries 0.
                                    case "show_gift":
                                        if (!AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                                            if (promptInfo.situation != null && "AudienceLiveRoom".equalsIgnoreCase(promptInfo.situation.scene)) {
                                                EventManager.postDefaultEvent(new PromptActionEvent(0));
                                            }
                                        } else {
                                            return;
                                        }
                                        break;

                                    // Any other URL is opened when it needs no login, without
                                    // calling loginIfNeeded, or when loginIfNeeded returns false;
                                    // if it needs login and loginIfNeeded returns true, nothing
                                    // opens and the dialog stays open.
                                    default:
                                        if (!UrlRouter.requiresLogin(((PromptOldContent) promptInfo.content).btn_open_url) || !AccountManager.getInstance().loginIfNeeded("prompt_dialog")) {
                                            UrlRouter.open(((PromptOldContent) promptInfo.content).btn_open_url, ActivityUtils.getActivity(getContext()));
                                        } else {
                                            return;
                                        }
                                        break;
                                }
                            }
                        }
                        dismiss();
                        break;
                }
            }
        }
    };

    public PromptDialog(BaseActivity activity, PromptInfo promptInfo) {
        super(activity);
        this.promptInfo = promptInfo;
    }

    /**
     * A zero reading is ignored so it cannot overwrite the last stored position.
     */
    private void updateSavedPosition() {
        if (livePlayer != null) {
            int pos = livePlayer.getCurrentPosition();
            if (pos != 0) {
                savedPosition = pos;
            }
        }
    }

    /**
     * Only video prompts react: regaining focus seeks back to savedPosition and resumes, and
     * losing focus pauses the player and stops the tick helper.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (promptInfo != null && promptInfo.isVideo()) {
            if (hasFocus) {
                setVideoPlaying(false);
            } else {
                pauseVideo();
            }
        }
    }

    /**
     * The show event is logged after super.show, and only when prompt data exists.
     */
    @Override
    public void show() {
        super.show();

        if (promptInfo != null) {
            EventTracker.getInstance().logEvent("video", "Video_PopShow_" + promptInfo.id);
        }
    }

    /**
     * Media prompts get the layout with the video container, carousel and cover; all others get
     * the text-only layout.
     */
    @Override
    public int getContentLayoutId() {
        if (promptInfo != null && promptInfo.isVideoOrImage()) {
            return R.layout.runtime_prompt_dialog;
        }
        return R.layout.runtime_prompt_dialog_without_video_or_image;
    }

    @Override
    public void inflateContent() {
        videoContainer = (VideoContainerLayout) findViewById(R.id.video_container);
        imageViewPager = (BannerViewPager) findViewById(R.id.image_viewpager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        contentView2 = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        okButton = (TextView) findViewById(R.id.ok_btn);
        closeButton = (ProImageView) findViewById(R.id.close_btn);
        videoCover = (ProSimpleDraweeView) findViewById(R.id.video_cover);
        multiImageGroup = (Group) findViewById(R.id.multi_image_group);
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraint_layout);

        // Captures the inflated constraints as the base that the show and bind methods modify.
        constraintSet.clone(constraintLayout);
    }

    /**
     * Invalid or expired prompts close at once. For PromptOldContent, playbackHelper is created
     * first because the render callback and pauseVideo both call it. At most one media branch
     * runs, with video checked first, then multi-image, then single image. The edited constraints
     * are applied in one step after texts and listeners are bound.
     */
    @Override
    public void onContentInflated() {
        if (promptInfo == null || !promptInfo.isValidAndNotExpired()) {
            dismiss();
        } else {
            if (promptInfo.content instanceof PromptOldContent) {
                playbackHelper = new VideoPlaybackHelper(playbackListener);
                oldContent = (PromptOldContent) promptInfo.content;
                if (promptInfo.isVideo()) {
                    showVideo();
                } else if (promptInfo.isMultiImage()) {
                    showMultiImage();
                } else if (promptInfo.isSingleImage()) {
                    showSingleImage();
                }

                bindTexts();
                bindClickListeners();
                constraintSet.applyTo(constraintLayout);
            }
        }
    }

    /**
     * Player and helper are released after the window closes, and PromptManager is notified on
     * every dismiss, including the early one from onContentInflated.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        releaseResources();
        PromptManager.getInstance().onPromptDismissed();
    }

    /**
     * Hides the carousel and sizes the container and cover to the first frame's aspect ratio at
     * DEFAULT_WIDTH, loading that frame into the cover. It also sets the title's bottom to the
     * container's bottom edge with a 16dp margin. Without a first frame both heights stay
     * DEFAULT_HEIGHT.
     */
    public void showVideo() {
        if (promptInfo.content instanceof PromptOldContent) {
            constraintSet.setVisibility(R.id.multi_image_group, View.GONE);

            if (((PromptOldContent) promptInfo.content).video_first_frame != null) {
                height = getScaledHeight(((PromptOldContent) promptInfo.content).video_first_frame);
            }

            // Cover image
            int realHeight = DEFAULT_HEIGHT;
            int realWidth = DEFAULT_WIDTH;
            ImageInfo imageInfo = ((PromptOldContent) promptInfo.content).video_first_frame;
            if (imageInfo != null) {
                realHeight = getScaledHeight(imageInfo);
                ImageManager.loadImageToView(imageInfo, videoCover, realWidth, realHeight);
            }

            constraintSet.setVisibility(R.id.video_container, View.VISIBLE);
            constraintSet.constrainHeight(R.id.video_container, realHeight);
            constraintSet.constrainHeight(R.id.video_cover, realHeight);

            constraintSet.connect(com.facebook.R.id.title, ConstraintSet.BOTTOM, R.id.video_container, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(16));
            // startVideo must run before loadVideo, which does nothing while livePlayer is null.
            startVideo(realWidth, realHeight);
            loadVideo();
        }

    }

    /**
     * All carousel pages share the height derived from the first image in the list.
     */
    public void showMultiImage() {
        if (promptInfo.content instanceof PromptOldContent) {
            // Must exist before setupImagePager installs the adapter, whose instantiateItem polls
            // it.
            recycledHolders = new LinkedList<>();
            height = getScaledHeight(((PromptOldContent) promptInfo.content).image_list.get(0));

            constraintSet.setVisibility(R.id.multi_image_group, View.VISIBLE);
            constraintSet.setVisibility(R.id.video_container, View.GONE);
            constraintSet.setVisibility(R.id.video_cover, View.GONE);

            constraintSet.constrainHeight(R.id.image_viewpager, height);

            setupImagePager();
        }
    }

    /**
     * Reuses the videoCover view to show the first image and hides the carousel and video
     * container. The title's bottom is set to the image's bottom edge with a 16dp margin.
     */
    public void showSingleImage() {
        if (promptInfo.content instanceof PromptOldContent) {
            ImageInfo imageInfo = ((PromptOldContent) promptInfo.content).image_list.get(0);
            int realWidth = DEFAULT_WIDTH;
            height = getScaledHeight(imageInfo);

            if (imageInfo != null) {
                ImageManager.loadImageToView(imageInfo, videoCover, realWidth, height);
            }

            constraintSet.setVisibility(R.id.multi_image_group, View.GONE);
            constraintSet.setVisibility(R.id.video_container, View.GONE);
            constraintSet.setVisibility(R.id.video_cover, View.VISIBLE);

            constraintSet.constrainHeight(R.id.video_cover, height);
            constraintSet.connect(com.facebook.R.id.title, ConstraintSet.BOTTOM, R.id.video_cover, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(16));
        }
    }


    /**
     * Visibility goes through constraintSet and text goes straight to the views; an empty
     * description or button text leaves the layout's own text in place.
     */
    private void bindTexts() {
        if (promptInfo.content instanceof PromptOldContent) {
            PromptOldContent oldContent = (PromptOldContent) promptInfo.content;
            // Title
            if (TextUtils.isEmpty(oldContent.title)) {
                // Hidden through the constraint set, so it takes effect only when
                // onContentInflated applies it.
                constraintSet.setVisibility(com.facebook.R.id.title, View.GONE);
            } else {
                titleView.setText(oldContent.title);
            }

            // Description text
            if (!TextUtils.isEmpty(oldContent.description)) {
                contentView2.setText(oldContent.description);
            }

            // Button text
            if (!TextUtils.isEmpty(oldContent.btn_text)) {
                okButton.setText(oldContent.btn_text);
            }
        }
    }

    private void bindClickListeners() {
        // OK
        okButton.setOnClickListener(clickListener);

        // Close button
        closeButton.setOnClickListener(clickListener);

    }

    public void releaseResources() {
        releasePlayer();
        if (playbackHelper != null) {
            playbackHelper.stop();
        }
    }

    /**
     * Keeps the image's aspect ratio at DEFAULT_WIDTH with integer division. For example, if
     * DEFAULT_WIDTH were 810 px, a 1000x500 image gives 810*500/1000 = 405 px. A non-positive
     * width or height falls back to DEFAULT_HEIGHT.
     */
    private int getScaledHeight(ImageInfo imageInfo) {

        int height = PromptDialog.DEFAULT_HEIGHT;

        if (imageInfo.height > 0 && imageInfo.width > 0) {
            height = PromptDialog.DEFAULT_WIDTH * imageInfo.height / imageInfo.width;
        }

        return height;
    }

    /**
     * Reuses an existing player or creates one, then initializes it inside videoContainer at the
     * given size, attaches the shared listener and turns on preview mode; non-video prompts are
     * ignored.
     */
    public void startVideo(int videoWidth, int videoHeight) {
        if (promptInfo != null && promptInfo.isVideo()) {
            if (livePlayer == null) {
                livePlayer = new LivePreview();
            }
            livePlayer.init(activity, videoContainer, true, -1, videoWidth, videoHeight);

            livePlayer.setVideoListener(getVideoListener());
            livePlayer.setPreviewMode(true);
        }
    }

    /**
     * Playback starts only when a player exists and the content has a non-empty video path.
     */
    private void loadVideo() {
        if (promptInfo != null && promptInfo.isVideo() && promptInfo.content instanceof PromptOldContent) {
            if (!TextUtils.isEmpty(((PromptOldContent) promptInfo.content).getVideoPath())) {
                if (livePlayer != null) {
                    livePlayer.setVideoPath(((PromptOldContent) promptInfo.content).getVideoPath());
                    livePlayer.start();
                }
            }
        }
    }

    /**
     * Builds an endless carousel. The adapter reports Integer.MAX_VALUE pages and maps each page
     * to position % imageCount, and the pager starts near the middle of that range so it can be
     * swiped either way.
     */
    private void setupImagePager() {
        if (oldContent != null) {
            // Sized on the layout params directly as well as in the constraint set, which is
            // applied only later.
            imageViewPager.getLayoutParams().height = height;

            // Keeps about half the images alive on each side of the current page; for example, 4
            // images give (4-1)/2+1 = 2, and one image gives 1.
            int prefetch = (oldContent.image_list.size() - 1) / 2 + 1;
            imageViewPager.setOffscreenPageLimit(prefetch);

            constraintSet.setVisibility(R.id.multi_image_group, View.VISIBLE);

            final int imageCount = oldContent.image_list.size();

            imageViewPager.setAdapter(new BasePagerAdapter(getContext()) {
                @Override
                public void bindViewHolder(BasePagerAdapter adapter, BasePagerHolder holder, int position) {
                    bindHolder(adapter, (PromptImageHolder) holder, position);
                }

                @Override
                public BasePagerHolder createViewHolder(View itemView) {
                    return createHolder(itemView);
                }

                public PromptImageHolder createHolder(View itemView) {
                    return new PromptImageHolder(itemView);
                }

                public void bindHolder(BasePagerAdapter adapter, PromptImageHolder holder, int position) {
                    holder.imageView.getLayoutParams().height = height;
                    ImageManager.loadImageToView(oldContent.image_list.get(position), holder.imageView, width, height);
                }

                @Override
                public int getCount() {
                    return Integer.MAX_VALUE;
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.item_runtime_prompt_image;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View itemView;
                    // Maps the virtual position to an image; for example, with 3 images, page 7
                    // shows image 1.
                    int myPosition = position % imageCount;
                    // A holder released by destroyItem is reused with its view. Only an empty
                    // queue causes a new inflate, and the new holder is tagged on its view so
                    // destroyItem can find it.
                    PromptImageHolder holder = recycledHolders.poll();
                    if (holder == null) {
                        itemView = mInflater.inflate(getLayoutRes(), null, false);
                        holder = createHolder(itemView);
                        itemView.setTag(R.id.id_viewholder, holder);
                    } else {
                        itemView = holder.itemView;
                    }
                    // Added with explicit carousel-height params because a view inflated with a
                    // null root has none of its own.
                    container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    bindHolder(this, holder, myPosition);
                    return itemView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // After the parent handles removal, the holder tagged on the view goes back
                    // into the queue.
                    super.destroyItem(container, position, object);
                    Object holder = ((View) object).getTag(R.id.id_viewholder);
                    if (holder instanceof PromptImageHolder) {
                        recycledHolders.add((PromptImageHolder) holder);
                    }
                }
            });

            // Start from center
            imageViewPager.setCurrentItem(getCenteredStartIndex(imageCount), false);

            if (promptInfo.content instanceof PromptOldContent) {
                // The content's scroll period is scaled by 1000 for the pager, and auto-play
                // starts only when the content enables auto-scroll.
                imageViewPager.setAutoPlayTime(((PromptOldContent) promptInfo.content).getAutoScrollPeriod() * 1000);
                imageViewPager.setScrollSpeed(400);
                imageViewPager.setMinimumVelocity(DisplayUtils.dpToPx(8));
                if (((PromptOldContent) promptInfo.content).isAutoScroll()) {
                    imageViewPager.startAutoPlay();
                }
            }

            // One indicator dot per image, moved by the page listener below rather than by touch.
            SolidCircleNavigator circleNavigator = new SolidCircleNavigator(Framework.getApp());
            circleNavigator.setFollowTouch(false);
            circleNavigator.setCircleCount(imageCount);
            circleNavigator.setCircleColor(Color.parseColor("#33b843f9"));
            circleNavigator.setForegroundColor(Color.parseColor("#b843f9"));
            magicIndicator.setNavigator(circleNavigator);

            // Clearing first makes this the pager's only listener, so the indicator receives only
            // positions already reduced modulo imageCount.
            imageViewPager.clearOnPageChangeListeners();
            imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    int myPosition = position % imageCount;
                    if (myPosition >= 0 && myPosition < imageCount) {
                        magicIndicator.onPageScrolled(myPosition, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        int myPosition = position % imageCount;
                        if (myPosition >= 0 && myPosition < imageCount) {
                            magicIndicator.onPageSelected(myPosition % imageCount);
                        }
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }
            });
        }
    }

    /**
     * Nulling the field lets startVideo build a fresh player, and afterwards setVideoPlaying and
     * pauseVideo skip the player.
     */
    public void releasePlayer() {
        if (livePlayer != null) {
            livePlayer.stop();
            livePlayer.release();
            livePlayer = null;
        }
    }

    /**
     * Created once and cached in videoListener; only rendering start and completion have handling.
     */
    public IjkVideoView.IjkVideoViewListener getVideoListener() {
        if (videoListener == null) {
            videoListener = new IjkVideoView.IjkVideoViewListener() {
                @Override
                public void onBufferingStart() {

                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onAudioRenderingStart() {

                }

                @Override
                public void onRenderingStart() {
                    // Marks playback as ready and hides the cover now that frames show. The
                    // constraint set is applied again here because the apply in onContentInflated
                    // has already run. The helper then begins ticking savedPosition.
                    renderingStarted = true;
                    constraintSet.setVisibility(R.id.video_cover, View.GONE);
                    constraintSet.applyTo(constraintLayout);
                    playbackHelper.start();
                }

                @Override
                public void onBufferingEnd() {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onIjkplayerCompleted() {
                    // Restarts from position 0 when the video ends, so it loops.
                    setVideoPlaying(true);
                }

                @Override
                public void onViewChangeEnd(Integer sceneMode) {

                }

                @Override
                public void onBitRateChanged(String bitrate) {

                }

                @Override
                public void onVolumeChanged(int percentage) {

                }

                @Override
                public void onIAEvent(String event) {

                }

                @Override
                public void onIJKNeedRetry(int status) {

                }
            };
        }
        return videoListener;
    }

    /**
     * The page's root view is itself the image view, so item_runtime_prompt_image must have a
     * ProSimpleDraweeView as its root.
     */
    static class PromptImageHolder extends BasePagerHolder {

        ProSimpleDraweeView imageView;

        public PromptImageHolder(View itemView) {
            super(itemView);
            imageView = (ProSimpleDraweeView) itemView;
        }
    }

    /**
     * Returns the largest multiple of imageCount not above 0x3FFFFFFF, so the first page maps to
     * image 0 near the middle of the virtual range. For example, 0x3FFFFFFF is 1073741823, and
     * with 2 images the remainder 1 gives 1073741822. When imageCount divides it exactly, or is 0,
     * 0x3FFFFFFF itself is returned.
     */
    private int getCenteredStartIndex(int imageCount) {
        return imageCount > 0 && 0x3FFFFFFF % imageCount != 0 ? (0x3FFFFFFF - 0x3FFFFFFF % imageCount) : 0x3FFFFFFF;
    }

    /**
     * Does nothing until the first frame has rendered. fromStart seeks to 0, otherwise the seek
     * goes to savedPosition, and playback then resumes.
     */
    public void setVideoPlaying(boolean fromStart) {
        if (renderingStarted && livePlayer != null) {
            livePlayer.seekTo(fromStart ? 0 : savedPosition);
            livePlayer.start();
        }
    }

    /**
     * Stopping the helper as well halts the ticks, so savedPosition keeps the pause point.
     */
    public void pauseVideo() {
        if (livePlayer != null) {
            livePlayer.pause();
        }
        playbackHelper.stop();
    }
}
