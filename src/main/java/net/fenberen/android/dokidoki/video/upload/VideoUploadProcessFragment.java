/*
 * Shows a video upload in progress, then a finished state with share buttons and a way back to the
 * main screen. The thumbnail, title and tags are read from the VideoSelectionManager singleton
 * when the views are set up. The VideoUploadView methods drive the screen: updateProgress, then
 * showCompleteState, or onFinishRequested to close. Sizes are rescaled once the view exists,
 * against a 640-pixel-wide baseline. Cancelling, by button or back key, posts a
 * VideoUploadCancelEvent, and finishing also closes a hosting VideoEditActivity.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.event.VideoUploadCancelEvent;
import net.fenberen.android.dokidoki.video.edit.VideoCoverPresenter;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagSelectionHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;

public class VideoUploadProcessFragment extends DokiBaseFragment implements VideoUploadView {

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to newPresenter so a subclass can supply a different presenter without
        // touching the base hook.
        return newPresenter(savedInstanceState);
    }

    public static VideoUploadProcessFragment newInstance() {
        // The bundle is empty, so the fragment takes all of its data from VideoSelectionManager
        // rather than from arguments.
        Bundle args = new Bundle();
        VideoUploadProcessFragment fragment = new VideoUploadProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * savedInstanceState is ignored here, so a fresh presenter is built every time.
     */
    protected VideoUploadPresenter newPresenter(Bundle savedInstanceState) {
        return new VideoUploadPresenter();
    }

    private SimpleDraweeView thumbnailView;
    private VideoUploadRectProgressView progressView;
    private LinearLayout tagContainer;
    private TextView titleView;
    private View cancelButton;
    private View maskView;
    private View shareLayout;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView lineIcon;
    private TextView completeButton;
    private View topLayout;
    private View bottomLayout;
    private View completeIcon;
    private View thumbnailLayout;

    /**
     * Set by the first onFinishRequested so later calls do not run finish again.
     */
    private boolean finishing;
    /**
     * Ratio of screen width to 640 pixels, set in onViewCreated and read by scaleLayout; it stays
     * 1.0 until then.
     */
    private float scale = 1.0f;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.video_upload_process_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        thumbnailView = (SimpleDraweeView) findViewById(R.id.upload_video_thumb_imageview);
        progressView = (VideoUploadRectProgressView) findViewById(R.id.upload_progress_view);
        tagContainer = (LinearLayout) findViewById(R.id.video_tag_container);
        titleView = (TextView) findViewById(R.id.video_title);
        facebookIcon = (ImageView) findViewById(R.id.facebook_share_icon);
        twitterIcon = (ImageView) findViewById(R.id.twitter_share_icon);
        lineIcon = (ImageView) findViewById(R.id.line_share_icon);
        completeButton = (TextView) findViewById(R.id.complete_btn);
        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        completeIcon = findViewById(R.id.video_upload_complete_icon);
        cancelButton = findViewById(R.id.cancel_button);
        thumbnailLayout = findViewById(R.id.video_thumbnail_image_layout);
        shareLayout = findViewById(R.id.share_layout);
        maskView = findViewById(R.id.video_upload_mask);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        facebookIcon.setOnClickListener(clickListener);
        twitterIcon.setOnClickListener(clickListener);
        lineIcon.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupThumbnail();
        // filterTags runs before showTags, which then also skips any tag VideoTag.isValid rejects.
        showTags(tagContainer, TagSelectionHelper.filterTags(VideoSelectionManager.getInstance().getTags()));
        titleView.setText(VideoSelectionManager.getInstance().getTitle());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, a 1080-pixel-wide screen gives 1080 / 640 = 1.6875.
        scale = ActivityUtils.getScreenWidth(getActivity()) * 1.0f / 640f;
        adjustLayoutForScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // move focus to the twitter icon and hide the soft keyboard
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                twitterIcon.requestFocus();

                // The window token of the focused icon identifies the window whose keyboard is
                // hidden.
                InputMethodManager inputManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(twitterIcon.getWindowToken(), 0);
            }
        });
    }

    private void setupThumbnail() {
        String coverPath = VideoCoverPresenter.getCoverPath(getContext());
        // A saved cover file is loaded as a GIF from its file URI; otherwise the still bitmap of
        // the video is loaded, sized to 208 by 278 dp.
        if (FileUtils.hasFile(coverPath)) {
            ImageManager.loadGifImageToView(Uri.fromFile(new File(coverPath)), thumbnailView);
        } else {
            ImageManager.loadImageToView(VideoSelectionManager.getInstance().getVideoInfo().getVideoBitmapFileFullPath(),
                    thumbnailView,
                    DisplayUtils.dpToPx(208),
                    DisplayUtils.dpToPx(278));
        }
    }

    @Override
    public void onFinishRequested() {
        if (!finishing) {
            finishing = true;
            finish();
        }
    }

    @Override
    public void updateProgress(int progress) {
        // Values outside 0 to 100 are dropped and leave the bar unchanged.
        if (progress < 0 || progress > 100) return;
        // A reported 99 is drawn as a full bar, so 99 shows 100 while 98 still shows 98.
        int displayProgress = progress == 99 ? 100 : progress; // just for display..
        progressView.setProgress(displayProgress);
    }

    @Override
    public void showCompleteState() {
        // Steps run as a chain: the complete icon fades in over 200 ms, then the top layout moves
        // up 50 dp over 300 ms, and only then does the bottom layout appear; the mask fades out at
        // the same time as the first step.
        cancelButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        completeIcon.animate().alpha(1).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                topLayout.animate().translationYBy(DisplayUtils.dpToPx(-50)).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }).start();
            }
        }).start();
        maskView.animate().alpha(0).setDuration(200).start();
    }

    @Override
    public boolean onBackPressedSupport() {
        EventManager.postDefaultEvent(new VideoUploadCancelEvent());
        // The cancel event is posted before the default back handling, so listeners hear of it
        // even if the back press closes the screen.
        return super.onBackPressedSupport();
    }

    public void showTags(LinearLayout container, List<VideoTag> tags) {
        // On null or empty input the container is not cleared, so any tags already shown stay.
        if (container == null || tags == null || tags.size() == 0) return;
        container.removeAllViews();
        int last = tags.size();
        int center = 0;
        for (VideoTag tag : tags) {
            // center counts every entry, skipped ones included, so it is compared with the full
            // list size rather than the number of views added.
            center++;
            if (!VideoTag.isValid(tag)) continue;
            TextView textView = new TextView(Framework.getApp());
            textView.setTextColor(Color.WHITE);
            textView.setText(tag.tagName);
            textView.setTag(tag);
            textView.setTextSize(12);
            textView.setHeight(DensityUtils.dipToPx(Framework.getApp(), 21));
            textView.setBackgroundResource(R.drawable.shape_rectangle_show_topic_bg);
            textView.setGravity(Gravity.CENTER);
            // The view is added before its layout params are read, since the LinearLayout supplies
            // default LinearLayout.LayoutParams on addView.
            container.addView(textView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Each tag gets a 6 dp right margin except the view for the list's final entry; with
            // three valid tags the margins are 6, 6 and 0 dp.
            layoutParams.setMargins(0, 0, center == last ? 0 : DensityUtils.dipToPx(Framework.getApp(), 6), 0);
            textView.setLayoutParams(layoutParams);
        }
    }

    private void scaleLayout(View view, boolean scaleWidthAndHeight) {
        if (view == null) return;
        // Views whose params carry no margins are left as they are.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (scaleWidthAndHeight) {
                // With scale 1.6875, a 300-pixel width becomes 506 and a 20-pixel top margin
                // becomes 33, because the cast truncates.
                layoutParams.width = (int) (layoutParams.width * scale);
                layoutParams.height = (int) (layoutParams.height * scale);
            }
            // Only vertical margins are scaled; left and right margins keep their layout values.
            layoutParams.topMargin = (int) (layoutParams.topMargin * scale);
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * scale);
            view.setLayoutParams(layoutParams);
        }
    }

    private boolean layoutAdjusted = false;

    private void adjustLayoutForScreen() {
        if (layoutAdjusted) return;
        // A scale of exactly 1 needs no change, and a value of zero or below would collapse the
        // sizes, so both skip scaling.
        if (scale <= 0 || scale == 1) return;
        // Only the thumbnail block changes size; the other views keep their size and only have
        // their top and bottom margins scaled.
        scaleLayout(thumbnailLayout, true);
        scaleLayout(titleView, false);
        scaleLayout(tagContainer, false);
        scaleLayout(shareLayout, false);
        scaleLayout(completeButton, false);
    }

    /**
     * Created lazily on the first click and reused, so each share overwrites the same object's
     * video id, target and platform.
     */
    ShareHelper.ShareInfo shareInfo;

    private void ensureShareInfo() {
        if (shareInfo == null) {
            // The Twitter platform here is only a starting value; every share button sets its own
            // platform before sharing.
            shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.VIDEO, ShareHelper.SharePlatform.TWITTER);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When hosted by VideoEditActivity the whole activity closes too, not just this fragment.
        if (getActivity() instanceof VideoEditActivity) {
            getActivity().finish();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no video is selected or the fragment is detached, since the
            // share data and _mActivity depend on both.
            if (VideoSelectionManager.getInstance().getCurrentVideo() == null || getActivity() == null) return;
            // The id is turned into a string because the share info stores it as text.
            String videoId = String.valueOf(VideoSelectionManager.getInstance().getVideoId());
            ensureShareInfo();
            shareInfo.videoId = videoId;
            shareInfo.actionTarget = ActionTarget.VIDEO;

            switch (v.getId()) {
                case R.id.facebook_share_icon:
                    if (shareInfo != null) {
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                        ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog.ShareListener());
                    }
                    break;
                case R.id.twitter_share_icon:
                    if (shareInfo != null) {
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                        ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog.ShareListener());
                    }
                    break;
                case R.id.line_share_icon:
                    shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                    ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog.ShareListener());
                    break;
                case R.id.complete_btn:
                    // release the select
                    VideoSelectionManager.getInstance().reset();
                    Intent intent = new Intent(_mActivity, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK brings up MainActivity and clears the activities
                    // above an existing instance of it, this screen among them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _mActivity.startActivity(intent);
                    break;
                case R.id.cancel_button:
                    // Posts the same cancel event as the back key before the screen closes.
                    EventManager.postDefaultEvent(new VideoUploadCancelEvent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
