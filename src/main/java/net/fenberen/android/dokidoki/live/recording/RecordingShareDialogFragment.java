/*
 * Dialog-style screen for publishing a recorded live clip: it loops the video in a rounded 280dp
 * preview, shows the chosen tag, takes a title and lets the user pick at most one share platform.
 * It implements VideoShareView for a VideoSharePresenter, which owns the tag names and the publish
 * step, while this class holds only view state. The selected platform lives in selectedShareId as
 * a view id, or -1 for none, and getSharePlatform turns it into the same numeric codes that
 * restoreSharePlatform reads from the "LiveLastSharePlatform" preference. Tag chips are rebuilt
 * from scratch on every showTags call.
 */
package net.fenberen.android.dokidoki.live.recording;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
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

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.upload.VideoSelectionManager;
import net.fenberen.android.dokidoki.video.videotag.tagselection.AddTagFragment;
import net.fenberen.android.dokidoki.widget.FixedTextureVideoView;
import net.fenberen.android.dokidoki.widget.SingleLineTextView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;

public class RecordingShareDialogFragment extends BaseDialogStyleFragment implements VideoShareView {

    FixedTextureVideoView videoView;
    View roundCover;

    LinearLayout tagContainer;

    ProButton publishButton;
    View publishProgressBar;

    EditText titleEdit;
    ImageView twitterButton;
    ImageView facebookButton;
    ImageView lineButton;
    /**
     * Assigned in bindListeners; updateShareSelection walks it, so it must be set before any share
     * button can be clicked.
     */
    ImageView[] shareButtons;
    // 选中的分享平台
    int selectedShareId = -1;

    ImageView closeButton;
    View loadingView;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    /**
     * Overridable factory; the rest of the class casts mPresenter to VideoSharePresenter, so an
     * override must return that type or a subclass.
     */
    protected VideoSharePresenter newPresenter(Bundle savedInstanceState) {
        return new VideoSharePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.layout_live_share_recording;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        videoView = (FixedTextureVideoView) findViewById(R.id.video_view);
        titleEdit = (EditText) findViewById(R.id.video_title);
        tagContainer = (LinearLayout) findViewById(R.id.video_tag_container);
        publishButton = (ProButton) findViewById(R.id.publish_btn);
        publishProgressBar = findViewById(R.id.publish_progress_bar);
        twitterButton = (ImageView) findViewById(R.id.rbtn_share_twitter);
        facebookButton = (ImageView) findViewById(R.id.rbtn_share_facebook);
        lineButton = (ImageView) findViewById(R.id.rbtn_share_line);
        closeButton = (ImageView) findViewById(R.id.recording_share_close);
        roundCover = findViewById(R.id.round_cover);
        loadingView = findViewById(R.id.video_loading);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    ((VideoSharePresenter) mPresenter).publish();
                }
            }
        });

        // shareClickListener is a field initializer, so it already exists when this runs and all
        // three buttons share one listener.
        twitterButton.setOnClickListener(shareClickListener);
        facebookButton.setOnClickListener(shareClickListener);
        lineButton.setOnClickListener(shareClickListener);
        shareButtons = new ImageView[]{twitterButton, facebookButton, lineButton};

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the title field's window token, so the keyboard is dismissed before the
                // screen closes.
                hideKeyboard();
                finish();
            }
        });

        // 拦截触摸事件，防止点击到后面的部分
        publishProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 不需要发出点击音效
        publishProgressBar.setSoundEffectsEnabled(false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Fixes the preview at 280dp by 280dp, the same square the rounded cover frames.
        videoView.setVideoSize(DisplayUtils.dpToPx(280.0F), DisplayUtils.dpToPx(280.0F));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the preview loop without end.
                videoView.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (loadingView.getVisibility() != View.GONE) {
                        // The loading view shown by playVideo stays up until the first frame is
                        // actually drawn, not just until the source is set.
                        loadingView.setVisibility(View.GONE);
                    }
                }
                // Returning false reports the event as not handled, leaving other info events to
                // the player's defaults.
                return false;
            }
        });

        // Wraps the cover's existing background so the corners outside a 10dp radius are painted
        // white, giving the preview rounded corners.
        RoundedCornersDrawable drawable = new RoundedCornersDrawable(roundCover.getBackground());
        drawable.setOverlayColor(ResUtils.getColor(R.color.white));
        drawable.setRadius(DisplayUtils.dpToPx(10.0F));
        roundCover.setBackground(drawable);

        initTags();
        // Both calls read views and the presenter, so they need bindViews to have run first.
        restoreSharePlatform();
    }

    @Override
    public void playVideo(String filePath) {
        // Shows the spinner before loading; the rendering-start listener in initViews hides it
        // again.
        loadingView.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(filePath);
        videoView.setVideoURI(uri);
        videoView.prepare();
        videoView.start();
    }

    @Override
    public void showTags(List<VideoTag> tags, View.OnClickListener onClickListener) {
        if (tagContainer == null) {
            return;
        }

        tagContainer.removeAllViews();
        // An empty or null list shows a single placeholder chip whose name is the Video_TagAdd
        // string; addTagView recognises the placeholder by that same text.
        if (tags == null || tags.size() == 0) {
            VideoTag tag = new VideoTag();
            tag.tagName = ResUtils.getString(R.string.Video_TagAdd);
            addTagView(tag, onClickListener);
            return;
        }

        for (VideoTag tag : tags) {
            // Invalid tags are skipped, so a list holding only invalid tags leaves the container
            // empty with no placeholder.
            if (VideoTag.isValid(tag)) {
                addTagView(tag, onClickListener);
            }
        }
    }

    private void addTagView(VideoTag tag, View.OnClickListener onClickListener) {

        if (tagContainer == null || !VideoTag.isValid(tag)) {
            return;
        }

        TextView tv = new SingleLineTextView(Framework.getApp());
        tv.setTextColor(getResources().getColor(R.color.video_common_bg_color));
        tv.setText(tag.tagName);
        // Keeps the VideoTag on the chip, so a listener given only the View can read back which
        // tag was tapped.
        tv.setTag(tag);
        tv.setTextSize(12.0F);

        tv.setHeight(DensityUtils.dipToPx(Framework.getApp(), 21));

        if (TextUtils.equals(tag.tagName, ResUtils.getString(R.string.Video_TagAdd))) {
            tv.setBackgroundResource(R.drawable.shape_video_tag_dash_bg);
            // From API 17 the icon goes on the start side, which follows right-to-left layouts;
            // older versions can only place it on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.recording_share_add_tag, 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recording_share_add_tag, 0, 0, 0);
            }
            tv.setCompoundDrawablePadding(DisplayUtils.dpToPx(2.0F));
        } else {
            tv.setBackgroundResource(R.drawable.shape_video_tag_bg);
        }
        tv.setGravity(Gravity.CENTER);

        tagContainer.addView(tv);
        // The layout params are read only after addView, because the LinearLayout assigns its own
        // LayoutParams when the view is added and the cast needs them.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // 10dp right margin spaces the chips within the container.
        layoutParams.setMargins(0, 0, DensityUtils.dipToPx(Framework.getApp(), 10), 0);
        tv.setLayoutParams(layoutParams);

        if (onClickListener != null) {
            tv.setOnClickListener(onClickListener);
        }
    }

    private void initTags() {
        if (mPresenter != null) {
            List<VideoTag> tags = new ArrayList<>();
            VideoTag tag = VideoSelectionManager.getInstance().getSelectedTag();
            if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                tags.add(tag);
                // Adds the name only once, so reopening with the same selected tag does not
                // duplicate it in the presenter's list.
                if (!((VideoSharePresenter) mPresenter).tagNames.contains(tag.tagName)) {
                    ((VideoSharePresenter) mPresenter).tagNames.add(tag.tagName);
                }
            }
            // With no selected tag the list is empty and the placeholder chip is shown.
            showTags(tags, ((VideoSharePresenter) mPresenter).tagSelectListener);
        }
    }

    @Override
    public void openTagSelection() {
        start(AddTagFragment.newInstance());
    }

    @Override
    public void hideKeyboard() {
        InputManagerUtils.hideSoftInput(titleEdit.getWindowToken());
    }

    @Override
    public void setUploading(boolean show) {
        if (publishProgressBar != null) {
            publishProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            publishButton.setBackgroundResource(R.drawable.recording_publish_bt_bg);
            publishButton.setTextColor(ResUtils.getColor(R.color.white));
        } else {
            publishButton.setBackgroundResource(R.drawable.recording_publish_bt_bg_disable);
            publishButton.setTextColor(ResUtils.getColor(R.color.a06));
        }

    }

    @Override
    public String getTitle() {
        // Returns null only when the field is missing; an empty field gives an empty string.
        return titleEdit == null ? null : titleEdit.getText().toString();
    }

    @Override
    public int getSharePlatform() {
        int platform = -1;
        if (selectedShareId != -1) {
            if (selectedShareId == R.id.rbtn_share_twitter) {
                platform = 1;
            } else if (selectedShareId == R.id.rbtn_share_facebook) {
                platform = 0;
            } else if (selectedShareId == R.id.rbtn_share_line) {
                platform = 2;
            }
        }
        return platform;

    }

    private void restoreSharePlatform() {
        // Uses the same codes as getSharePlatform; any other stored value, including the -1
        // default, leaves every button unselected.
        int platform = Preference.getInt("LiveLastSharePlatform", -1);
        if (platform == 1) {
            // Sets both the id and the button's selected state so they start in step; the click
            // handler toggles both together afterwards.
            selectedShareId = twitterButton.getId();
            twitterButton.setSelected(true);
        } else if (platform == 0) {
            selectedShareId = facebookButton.getId();
            facebookButton.setSelected(true);
        } else if (platform == 2) {
            selectedShareId = lineButton.getId();
            lineButton.setSelected(true);
        }
    }


    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the selected button clears the choice, tapping another one switches to it;
            // e.g. with twitter chosen, tapping facebook stores facebook's id, and tapping
            // facebook again gives -1.
            if (v.getId() == selectedShareId) {
                selectedShareId = -1;
            } else {
                selectedShareId = v.getId();
            }

            // Keeps the button states matching selectedShareId, so at most one platform shows as
            // selected.
            updateShareSelection(v.getId());
        }
    };

    private void updateShareSelection(int id) {
        for (ImageView view : shareButtons) {
            if (view == null) {
                continue;
            }

            if (view.getId() != id) {
                view.setSelected(false);
            } else {
                // Toggling the tapped button mirrors the toggle of selectedShareId above: on when
                // newly chosen, off when tapped again.
                view.setSelected(!view.isSelected());
            }
        }
    }

    public static RecordingShareDialogFragment newInstance(String filePath, Show show) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", filePath);
        // Puts the clip path and the Show into the arguments under "video_path" and "SHOW".
        bundle.putParcelable("SHOW", show);
        RecordingShareDialogFragment fragment = new RecordingShareDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the preview when the screen returns, unless it is already playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (videoView != null) {
            // Pauses rather than stops, so onStart can resume the same clip.
            videoView.pause();
        }
    }
}
