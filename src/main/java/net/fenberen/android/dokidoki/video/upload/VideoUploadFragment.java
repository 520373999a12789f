/*
 * Drives the screen shown while a video uploads and after the upload finishes. The cover, tags and
 * title come from the VideoUploadManager singleton. VideoUploadPresenter2 pushes progress, failure
 * and success into the screen through the VideoUploadView2 callbacks. Clicks on the share, home
 * and cancel buttons all go through one listener that branches on the view id. After the view is
 * created, a scale factor from screen height against a 640 dp baseline resizes the result view and
 * the vertical margins of the description and tag rows, so the layout fits shorter or taller
 * screens.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.event.VideoRefreshEvent;
import net.fenberen.android.dokidoki.video.edit.GifCreatePresenter;
import net.fenberen.android.dokidoki.video.edit.VideoEditActivity;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;

public class VideoUploadFragment extends AppFragment<VideoUploadPresenter2> implements VideoUploadView2 {
    private SimpleDraweeView coverImageView;
    private VideoUploadRectProgressView progressView;
    private LinearLayout tagsLayout;
    private TextView descriptionText;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView lineButton;
    private TextView homeButton;
    private View successView;
    private View cancelButton;
    private View resultView;
    private View overlayView;
    private View translatedView;
    private View hiddenView;

    /**
     * Set on the first upload failure so that a second failure callback does not call finish
     * again.
     */
    private boolean finishing;
    /**
     * Ratio of screen height in dp to 640; the default of 1 means no scaling until onViewCreated
     * computes the real value.
     */
    private float scale = 1;
    /**
     * Created lazily by ensureShareInfo and reused for every share click, with its platform and id
     * rewritten on each click.
     */
    ShareHelper.ShareInfo shareInfo;
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button, including home and cancel, is ignored while the manager holds no local
            // video or the fragment has no activity.
            if (VideoUploadManager.getInstance().getFirstLocalVideo() == null || getActivity() == null) {
                return;
            }

            String duration = String.valueOf(VideoUploadManager.getInstance().getDuration());
            ensureShareInfo();
            shareInfo.videoId = duration;
            shareInfo.actionTarget = ActionTarget.VIDEO;

            switch (v.getId()) {
                case R.id.line_button:
                    shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                    ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog2.ShareResultListener());
                    break;
                case R.id.facebook_button:
                    if (shareInfo == null) {
                        return;
                    }
                    shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                    ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog2.ShareResultListener());
                    break;
                case R.id.twitter_button:
                    if (shareInfo == null) {
                        return;
                    }
                    shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                    ShareHelper.shareWithSubmitActions(shareInfo, new ShareDialog2.ShareResultListener());
                    break;
                case R.id.home_button:
                    // The upload state is cleared before leaving. MainActivity is then started
                    // with NEW_TASK and CLEAR_TOP, so an existing MainActivity in the task is
                    // brought forward and the activities above it are closed.
                    VideoUploadManager.getInstance().clear();
                    Intent intent = new Intent(_mActivity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _mActivity.startActivity(intent);
                    break;
                case R.id.cancel_button:
                    // Posts the same refresh event as the back key before closing, so listeners
                    // get the same signal either way.
                    EventManager.postDefaultEvent(new VideoRefreshEvent());
                    finish();
                    break;
            }
        }
    };
    private boolean scaleApplied = false;

    /**
     * Builds the share info only once; the TWITTER platform given here is overwritten by whichever
     * button is clicked before sharing.
     */
    private void ensureShareInfo() {
        if (shareInfo != null) {
            return;
        }
        // 必填
        shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.VIDEO, ShareHelper.SharePlatform.TWITTER);
    }

    /**
     * Uses the animated cover GIF from the GIF step when its file exists; otherwise it loads the
     * current video's bitmap file, decoded for a 208 by 278 dp target.
     */
    private void loadCoverImage() {
        String coverGifPath = GifCreatePresenter.getCoverGifPath(getContext());
        if (!FileUtils.hasFile(coverGifPath)) {
            ImageManager.loadImageToView(VideoUploadManager.getInstance().getCurrentVideo().getVideoBitmapFileFullPath(), coverImageView, DisplayUtils.dpToPx(208f), DisplayUtils.dpToPx(278f));
        } else {
            ImageManager.loadGifImageToView(Uri.fromFile(new File(coverGifPath)), coverImageView);
        }
    }

    /**
     * Rescales only when the factor changes sizes; a factor of exactly 1 or a non-positive one
     * leaves the layout as inflated. The result view gets both its size and its margins scaled,
     * while the description and tags get only their top and bottom margins scaled.
     */
    private void applyScaleToViews() {
        if (scaleApplied) {
            return;
        }
        if (this.scale <= 0 || this.scale == 1) {
            return;
        }

        scaleView(resultView, true);

        scaleView(descriptionText, false);
        scaleView(tagsLayout, false);
    }

    public static VideoUploadFragment newInstance() {
        Bundle args = new Bundle();
        VideoUploadFragment fragment = new VideoUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setProgress(int progress) {
        // Values outside 0 to 100 are dropped. A value of 99 is shown as 100, so a progress event
        // of 99 fills the bar the same way as the final call from the presenter.
        if (progress < 0 || progress > 100) {
            return;
        }
        progress = progress == 99 ? 100 : progress;
        progressView.setProgress(progress);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.trill_live_upload_result_fragment;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        facebookButton.setOnClickListener(shareClickListener);
        twitterButton.setOnClickListener(shareClickListener);
        lineButton.setOnClickListener(shareClickListener);
        homeButton.setOnClickListener(shareClickListener);
        cancelButton.setOnClickListener(shareClickListener);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        coverImageView = (SimpleDraweeView) findViewById(R.id.cover_image_view);
        progressView = (VideoUploadRectProgressView) findViewById(R.id.upload_progress_view);
        tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
        descriptionText = (TextView) findViewById(R.id.description_text);
        facebookButton = (ImageView) findViewById(R.id.facebook_button);
        twitterButton = (ImageView) findViewById(R.id.twitter_button);
        lineButton = (ImageView) findViewById(R.id.line_button);
        homeButton = (TextView) findViewById(R.id.home_button);
        // The title view is the one slid up in showSuccess, and the cover container is the one
        // revealed after that slide.
        translatedView = findViewById(R.id.title_text);
        hiddenView = findViewById(R.id.cover_image_container);
        successView = findViewById(R.id.success_text);
        cancelButton = findViewById(R.id.cancel_button);

        resultView = findViewById(R.id.result_view);
        findViewById(R.id.loading_icon);
        overlayView = findViewById(R.id.overlay_view);
    }

    @Override
    public void showSuccess() {
        cancelButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        // Three steps run in sequence: the success text fades in over 200 ms, the title moves up
        // 50 dp over 300 ms, and then the cover container becomes visible. The overlay fades out
        // alongside the first step. Cancel and progress are hidden first, so a finished upload can
        // no longer be cancelled.
        successView.animate().alpha(1).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                translatedView.animate().translationYBy(DisplayUtils.dpToPx(-50f)).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hiddenView.setVisibility(View.VISIBLE);
                    }
                }).start();
            }
        }).start();
        overlayView.animate().alpha(0).setDuration(200).start();
    }

    @Override
    public void finish() {
        super.finish();
        // When the host is VideoEditActivity, the whole activity is closed too, so leaving the
        // result screen also leaves the editor.
        if (getActivity() instanceof VideoEditActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onUploadFailed() {
        // The presenter calls this for both a failed thumbnail upload and a failed video upload;
        // the flag stops the second call from finishing again.
        if (finishing) {
            return;
        }
        finishing = true;
        finish();
    }

    @Override
    protected VideoUploadPresenter2 createPresenter(Bundle savedInstanceState) {
        return new VideoUploadPresenter2();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadCoverImage();
        // Tags stored in the manager are converted by VideoTagSelector into VideoTag objects
        // before they are laid out.
        showTags(tagsLayout, VideoTagSelector.toVideoTags(VideoUploadManager.getInstance().getTags()));
        descriptionText.setText(VideoUploadManager.getInstance().getTitle());
    }

    /**
     * Multiplies the margins, and with isLayoutChange also the width and height, by scale,
     * truncating each result to int. For example, a scale of 720/640 = 1.125 turns a 200 px height
     * into 225 and a 16 px margin into 18. Views whose params carry no margins are left alone.
     */
    private void scaleView(View view, boolean isLayoutChange) {
        if (view == null) {
            return;
        }
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isLayoutChange) {
            params.width = (int) (params.width * scale);
            params.height = (int) (params.height * scale);
        }
        params.topMargin = (int) (params.topMargin * scale);
        params.bottomMargin = (int) (params.bottomMargin * scale);
        view.setLayoutParams(params);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Posts a refresh event before the default back handling runs.
        EventManager.postDefaultEvent(new VideoRefreshEvent());
        return super.onBackPressedSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置输入焦点，避免出现软键盘自动拉起的问题
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                twitterButton.requestFocus();
                InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(twitterButton.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, a 720 dp tall screen gives 1.125 and a 568 dp one gives 0.8875; the scale
        // must be set before applyScaleToViews reads it.
        scale = CommonUtils.getScreenHeightDp(getActivity()) * 1.0f / 640;
        applyScaleToViews();
    }

    public void showTags(LinearLayout tagsLayout, List<VideoTag> tagList) {
        if (tagsLayout == null || tagList == null || tagList.size() == 0) {
            return;
        }
        // Old tag views are removed first, so repeated calls replace the tags instead of appending
        // to them.
        tagsLayout.removeAllViews();

        int tagCount = tagList.size();
        int tagIndex = 0;

        for (VideoTag tagInfo : tagList) {
            // tagIndex counts every entry, including the invalid ones skipped below, so it tracks
            // position in the list and not the number of tags shown.
            tagIndex++;
            if (!VideoTag.isValid(tagInfo)) {
                continue;
            }

            TextView tag = new TextView(Framework.getApp());
            tag.setTextColor(Color.WHITE);
            tag.setText(tagInfo.tagName);
            tag.setTag(tagInfo);
            tag.setTextSize(12f);
            tag.setHeight(DensityUtils.dpToPx(Framework.getApp(), 21));
            tag.setBackgroundResource(R.drawable.live_tag_selected_bg);
            tag.setGravity(Gravity.CENTER);

            // The view is added before its params are read, because adding it without params gives
            // it the LinearLayout default params that the cast below relies on.
            tagsLayout.addView(tag);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tag.getLayoutParams();
            // Every tag except the one at the list's last position gets a 6 dp end gap; with three
            // valid tags, the first two get 6 dp and the third gets none.
            params.setMargins(0, 0,
                    tagIndex == tagCount ? 0 : DensityUtils.dpToPx(Framework.getApp(), 6), 0);

            tag.setLayoutParams(params);
        }
    }

}
