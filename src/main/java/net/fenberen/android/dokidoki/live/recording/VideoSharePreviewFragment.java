/*
 * Shows the recorded clip in a looping 280dp square player, with a title field, tag chips and
 * three share buttons, and implements VideoShareView for VideoSharePresenter. Views are bound in
 * bindViews, set up in initViews and wired in bindListeners, and the presenter reads the arguments
 * set by newInstance. The chosen share button is kept as a view id in selectedPlatform and turned
 * into the codes 0, 1 and 2 that the presenter saves and shares with. The last saved code is
 * restored when the screen opens, and an overlay covers the screen and swallows taps while
 * uploading.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedCornersDrawable;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.upload.VideoUploadManager;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagSelectionFragment;
import net.fenberen.android.dokidoki.widget.FixedTextureVideoView;
import net.fenberen.android.dokidoki.widget.SingleLineTextView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;

public class VideoSharePreviewFragment extends BaseDialogStyleFragment<VideoSharePresenter> implements VideoShareView {

    FixedTextureVideoView videoView;
    EditText           titleEdit;
    LinearLayout       tagContainer;
    ProButton          submitButton;
    View               emptyView;
    ImageView          twitterButton;
    ImageView          facebookButton;
    ImageView          lineButton;
    ImageView          closeButton;
    View               thumbnailContainer;
    View               loadingView;

    /**
     * Holds the view id of the selected share button, not a platform code; -1 means none, and
     * getSharePlatform converts it.
     */
    int selectedPlatform = -1;
    /**
     * Built in bindListeners; updatePlatformSelection walks it to keep the selected states in
     * step.
     */
    ImageView[] platformButtons;

    /**
     * Tapping the selected button clears the choice and tapping any other button selects it. For
     * example, with Twitter selected, a tap on Twitter gives -1 and turns Twitter's selected state
     * off; a tap on Line then stores Line's id, clears the others and turns Line on.
     */
    View.OnClickListener platformClickListener = view -> {

        if (view.getId() == selectedPlatform) {
            selectedPlatform = -1;

        } else {
            selectedPlatform = view.getId();
        }
        updatePlatformSelection(view.getId());
    };

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493316;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        videoView = (FixedTextureVideoView) findViewById(R.id.video_view);
        titleEdit = (EditText) findViewById(2131299153);
        tagContainer = (LinearLayout) findViewById(2131299147);
        submitButton = (ProButton) findViewById(2131298124);
        emptyView = findViewById(2131298129);
        twitterButton = (ImageView) findViewById(R.id.twitter_btn);
        facebookButton = (ImageView) findViewById(R.id.facebook_btn);
        lineButton = (ImageView) findViewById(R.id.line_btn);
        closeButton = (ImageView) findViewById(2131298162);
        thumbnailContainer = findViewById(2131298252);
        loadingView = findViewById(2131299139);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        videoView.setFixedSize(DisplayUtils.dpToPx(280.0F), DisplayUtils.dpToPx(280.0F));
        // Loop playback
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the preview loop.
                videoView.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // The loading view shown by playVideo is hidden once the first frame renders;
                // returning false reports the info as not handled.
                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (loadingView.getVisibility() != View.GONE) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        // Wraps the existing background to round its corners with a 10dp radius, with white
        // painted outside the corners.
        RoundedCornersDrawable drawable = new RoundedCornersDrawable(thumbnailContainer.getBackground());
        drawable.setOverlayColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
        drawable.setRadius(DisplayUtils.dpToPx(10.0F));
        thumbnailContainer.setBackground(drawable);

        initTags();
        restoreLastSharePlatform();
    }

    /**
     * 恢复上次分享的平台
     */
    private void restoreLastSharePlatform() {
        // Codes match getSharePlatform: 1 is Twitter, 0 is Facebook and 2 is Line. Both
        // selectedPlatform and the button state are set so they agree, and -1 or any other value
        // selects nothing.
        int lastPlatform = Preference.getInt("LiveLastSharePlatform", -1);
        if (lastPlatform == 1) {
            selectedPlatform = twitterButton.getId();
            twitterButton.setSelected(true);
        } else if (lastPlatform == 0) {
            selectedPlatform = facebookButton.getId();
            facebookButton.setSelected(true);
        } else if (lastPlatform == 2) {
            selectedPlatform = lineButton.getId();
            lineButton.setSelected(true);
        }
    }

    // Shows the tag chosen before and registers it with the presenter
    private void initTags() {
        if (mPresenter == null) {
            return;
        }
        List<VideoTag> tags = new ArrayList<>();
        VideoTag tag = VideoUploadManager.getInstance().getVideoTag();
        if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
            tags.add(tag);
            // The contains check keeps the name from being added twice if initTags runs again.
            if (!mPresenter.tagNames.contains(tag.tagName)) {
                mPresenter.tagNames.add(tag.tagName);
            }
        }
        // An empty list still produces the placeholder chip through showTags.
        showTags(tags, mPresenter.tagSelectListener);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        submitButton.setOnClickListener(view -> {
            if (mPresenter != null) {
                mPresenter.onSubmitClicked();
            }
        });

        twitterButton.setOnClickListener(platformClickListener);
        facebookButton.setOnClickListener(platformClickListener);
        lineButton.setOnClickListener(platformClickListener);

        platformButtons = new ImageView[]{twitterButton, facebookButton, lineButton};

        closeButton.setOnClickListener(view -> {
            hideKeyboard();
            finish();
        });

        // The click listener makes the overlay consume taps while setUploading shows it, so the
        // controls beneath can't be pressed during upload; its click sound is turned off.
        emptyView.setOnClickListener(v -> {
            // do nothing
        });
        emptyView.setSoundEffectsEnabled(false);
    }

    @Override
    protected VideoSharePresenter createPresenter(Bundle savedInstanceState) {
        return new VideoSharePresenter();
    }

    /**
     * Argument keys must match those read in VideoSharePresenter.onExtras.
     */
    public static VideoSharePreviewFragment newInstance(String videoPath, Show show) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        bundle.putParcelable("SHOW", show);
        VideoSharePreviewFragment fragment = new VideoSharePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // --------------------- VideoShareView

    @Override
    public void openTagSelection() {
        start(TagSelectionFragment.newInstance());
    }

    @Override
    public void hideKeyboard() {
        InputManagerUtils.hideSoftInput(titleEdit.getWindowToken());
    }

    @Override
    public void playVideo(String videoPath) {
        loadingView.setVisibility(View.VISIBLE);
        Uri videoUri = Uri.parse(videoPath);
        videoView.setVideoURI(videoUri);
        videoView.prepare();
        videoView.start();
    }

    @Override
    public int getSharePlatform() {
        // Maps the stored view id back to the code used by the presenter's shareToPlatform and the
        // saved preference; an unknown id counts as none.
        if (selectedPlatform == -1) {
            return -1;
        } else if (selectedPlatform == R.id.twitter_btn) {
            return 1;
        } else if (selectedPlatform == R.id.facebook_btn) {
            return 0;
        } else if (selectedPlatform == R.id.line_btn) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public void showTags(List<VideoTag> tags, View.OnClickListener onClickListener) {
        if (tagContainer == null) {
            return;
        }
        tagContainer.removeAllViews();
        // An empty selection shows one placeholder chip, whose text addTagView recognises to give
        // it the dashed style and icon.
        if (tags == null || tags.size() == 0) {
            VideoTag tag = new VideoTag();
            tag.tagName = ResUtils.getString(2131822512);
            addTagView(tag, onClickListener);
        } else {
            for (VideoTag tag : tags) {
                // Invalid tags are skipped rather than shown.
                if (VideoTag.isValid(tag)) {
                    addTagView(tag, onClickListener);
                }
            }
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Only the colours change and the click listener stays, so publish checks the clip length
        // itself.
        if (enabled) {
            submitButton.setBackgroundResource(2131232971);
            submitButton.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
        } else {
            submitButton.setBackgroundResource(2131232972);
            submitButton.setTextColor(ResUtils.getColor(R.color.a06));
        }
    }

    @Override
    public String getTitle() {
        // Returns null only before the views are bound.
        return titleEdit == null ? null : titleEdit.getText().toString();
    }

    @Override
    public void setUploading(boolean uploading) {
        if (emptyView != null) {
            emptyView.setVisibility(uploading ? View.VISIBLE : View.GONE);
        }
    }

    // 处理平台选择逻辑
    private void updatePlatformSelection(int selectedId) {
        // Clears every other button and flips the tapped one, so at most one stays selected; null
        // entries are skipped.
        for (ImageView btn : platformButtons) {
            if (btn != null) {
                if (btn.getId() != selectedId) {
                    btn.setSelected(false);
                } else {
                    btn.setSelected(!btn.isSelected());
                }
            }
        }
    }

    private void addTagView(VideoTag tag, View.OnClickListener clickListener) {
        if (tagContainer == null || !VideoTag.isValid(tag)) {
            return;
        }

        TextView tagView = new SingleLineTextView(Framework.getApp());
        tagView.setTextColor(getResources().getColor(R.color.video_common_bg_color));
        tagView.setText(tag.tagName);
        tagView.setTag(tag);
        tagView.setTextSize(12);
        tagView.setHeight(DeviceScreenUtils.dp2px(Framework.getApp(), 21));
        // The placeholder chip is detected by matching its text against the same string resource
        // that showTags uses.
        if (TextUtils.equals(tag.tagName, ResUtils.getString(2131822512))) {
            tagView.setBackgroundResource(R.drawable.shape_video_tag_dash_bg);
            // Relative drawables put the icon at the start edge in right-to-left layouts and exist
            // only from API 17.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(2131232973, 0, 0, 0);//设置drawableStart
            } else {
                tagView.setCompoundDrawablesWithIntrinsicBounds(2131232973, 0, 0, 0); //设置drawableStart
            }
            tagView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0F));
        } else {
            tagView.setBackgroundResource(R.drawable.shape_video_tag_bg);
        }
        tagView.setGravity(Gravity.CENTER);

        // The view is added first because the container supplies the LinearLayout params, which
        // are then read and given a 10dp right margin.
        tagContainer.addView(tagView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        lp.setMargins(0, 0, DeviceScreenUtils.dp2px(Framework.getApp(), 10), 0);
        tagView.setLayoutParams(lp);
        if (clickListener != null) {
            tagView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback resumes when the screen returns and is paused again in onStop.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

}
