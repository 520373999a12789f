/*
 * Previews the chosen local clips before publishing: one MediaPlayer plays them in order on a
 * SurfaceView, then loops back to the first clip, while an optional background track from
 * BgmManager plays with the clip audio muted. Clip list, music and selected tag are read from the
 * VideoSelectionManager singleton during view setup, and that shared selection is cleared in
 * onDestroy. VideoUploadPresenter runs save and publish and reads the comment, total duration,
 * music path and clips back through the VideoUploadView methods. The player is released when the
 * page becomes invisible and rebuilt when it becomes visible again. A playback helper's callbacks
 * keep a progress bar updated over the combined duration of all clips.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.media.VideoRecorder;
import net.fenberen.android.dokidoki.video.DokiSurfaceViewContainer;
import net.fenberen.android.dokidoki.video.bgm.BgmManager;
import net.fenberen.android.dokidoki.video.bgm.page.VideoBgmRootFragment;
import net.fenberen.android.dokidoki.video.detail.VideoPlaybackHelper;
import net.fenberen.android.dokidoki.video.edit.VideoCoverFragment;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.video.videotag.tagselection.AddTagFragment;
import net.fenberen.android.dokidoki.widget.MaxNumEditText;
import net.fenberen.android.dokidoki.widget.SingleLineTextView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;
import timber.log.Timber;

/**
 * 视频发布
 */
public class UploadLocalVideoFragment extends DokiBaseFragment implements VideoUploadView {
    // UI references.
    private View uploadRootView;
    /**
     * Gets the decoded video width and height from videoSizeListener.
     */
    private DokiSurfaceViewContainer surfaceContainer;
    private View backIcon;
    private LinearLayout tagContainer;
    private ProgressBar progressBar;
    private MaxNumEditText commentEditText;
    private View publishButton;
    private ImageView saveImage;
    private View publishProgressBar;

    private View coverLayout;
    private View bgmCoverLayout;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView bgmImage;
    /**
     * Spins the music cover while the page is visible with music set; it is cancelled in
     * onSupportInvisible.
     */
    private ObjectAnimator rotateAnimator;


    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; setupMediaPlayer attaches the display only
     * while it holds, and otherwise surfaceCreated attaches it later.
     */
    private boolean surfaceReady;
    /**
     * Set in onSupportInvisible and cleared at the end of onSupportVisible; it decides whether
     * onSupportVisible must rebuild the released player and whether surfaceCreated may attach the
     * display.
     */
    private boolean pageHidden;
    /**
     * bindViews replaces this instance through setupMediaPlayer before any listener is attached.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Counts error retries of the current clip; onPrepared resets it, and after three retries
     * errors only show a toast.
     */
    private int retryCount = 0;
    /**
     * Index in localVideos of the clip now playing.
     */
    private int videoIndex;
    // Cached sum of all video durations; -1 until first computed
    private int totalDuration = -1;

    private String currentVideoPath;
    private String bgmPath;
    private List<LocalVideoInfo> localVideos;
    /**
     * Sum of durations of the clips already finished in the current loop, added to the live
     * position in updateProgress and reset to 0 when playback wraps to the first clip.
     */
    private int completedDuration;
    /**
     * Position in milliseconds across the whole clip sequence, not just the current clip.
     */
    private int playbackPosition;
    private VideoBgm bgm;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;

    /**
     * Each callback from progressTracker refreshes the progress bar through updateProgress.
     */
    private VideoPlaybackHelper.PlaybackListener progressListener
            = new VideoPlaybackHelper.PlaybackListener() {

        @Override
        public void onPlaybackCompleted() {
            updateProgress();
        }
    };
    /**
     * Started in loadVideoList and onSupportVisible, stopped in onSupportInvisible and onDestroy.
     */
    private VideoPlaybackHelper progressTracker = new VideoPlaybackHelper(progressListener);


    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    public static UploadLocalVideoFragment newInstance() {
        UploadLocalVideoFragment fragment = new UploadLocalVideoFragment();
        return fragment;
    }

    /**
     * createPresenter delegates here, so a subclass can supply a different presenter.
     */
    protected VideoUploadPresenter newPresenter(Bundle savedInstanceState) {
        return new VideoUploadPresenter(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Makes the page root transparent before the base class runs its own setup.
        getView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.upload_local_video_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        uploadRootView = this.findViewById(R.id.upload_video_root_view);
        surfaceContainer = (DokiSurfaceViewContainer) this.findViewById(R.id.surface_view_container);
        backIcon = this.findViewById(R.id.back_icon);
        progressBar = (ProgressBar) this.findViewById(R.id.botttom_line_progress_bar);
        commentEditText = (MaxNumEditText) this.findViewById(R.id.comment_write_comment_view);
        publishButton = this.findViewById(R.id.publish_btn);
        saveImage = (ImageView) this.findViewById(R.id.img_save);
        publishProgressBar = this.findViewById(R.id.publish_progress_bar);
        tagContainer = (LinearLayout) this.findViewById(R.id.video_tag_container);
        surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
        coverLayout = this.findViewById(R.id.layout_cover);
        coverImage = (SimpleDraweeView) this.findViewById(R.id.img_cover);
        bgmCoverLayout = this.findViewById(R.id.layout_bgm_cover);
        bgmImage = (SimpleDraweeView) this.findViewById(R.id.img_bgm);
        // Order matters: the listener fields must exist before setupMediaPlayer copies them into
        // the player, or the new player would get null listeners.
        setupSurfaceCallback();

        createPlayerListeners();
        setupMediaPlayer();
        loadBgmInfo();
    }

    /**
     * Builds a fresh player and attaches the shared listeners; it runs at bind time, after the
     * media server dies, and when the page becomes visible again after releasePlayer.
     */
    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        if (surfaceReady) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    private void setupSurfaceCallback() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                try {
                    // A hidden page has a released player, so the new surface is only bound when
                    // the page is showing; the exception is printed and swallowed so the callback
                    // never throws.
                    if (!pageHidden) {
                        mediaPlayer.setDisplay(holder);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the flag stops a player created later from being bound to the destroyed
                // holder.
                surfaceReady = false;
            }
        });
    }

    private void createPlayerListeners() {
        preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // With a music track set the clip audio is muted so only the music is heard.
                if (!TextUtils.isEmpty(bgmPath)) {
                    mp.setVolume(0, 0);
                }
                // A successful prepare ends the retry sequence for this clip.
                retryCount = 0;
                mp.start();
            }
        };
        completionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer != null) {
                    // Example: clips of 3000 and 5000 ms; when the first ends this becomes 3000,
                    // so 1000 ms into the second clip the overall position is 4000.
                    completedDuration += mediaPlayer.getDuration();
                    playNextVideo();
                }
            }
        };
        errorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After the media server dies the old player is unusable, so it is released and
                // replaced; the rest of this handler then works on the new player.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    setupMediaPlayer();
                }
                // On an inactive page the player restarts on the first clip's path, leaving
                // currentVideoPath and videoIndex unchanged; any failure, including a null list,
                // is caught and printed.
                if (!isPageActive()) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(localVideos.get(0).getVideoPath());
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // While the page is active the current clip is reloaded up to three times;
                    // after that the toast shows the error codes what and extra.
                    if (retryCount < 3) {
                        playCurrentVideo();
                        retryCount++;
                    } else {
                        ToastUtils.showToast(ResUtils.getString(R.string.Tip_CommonError) + "\n" + what + "," + extra);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion and skip to the next clip.
                return true;
            }
        };
        videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                surfaceContainer.setVideoSize(width, height);
            }
        };
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backIcon.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
        saveImage.setOnClickListener(clickListener);
        coverLayout.setOnClickListener(clickListener);
        bgmImage.setOnClickListener(clickListener);
    }

    /**
     * 获取当前BGM信息
     */
    private void loadBgmInfo() {
        // The cover image is loaded at 37 dp square only when a music item is selected; bgmPath is
        // read separately and may be set on its own.
        bgm = VideoSelectionManager.getInstance().getBgm();
        bgmPath = VideoSelectionManager.getInstance().getBgmPath();
        if (bgm != null) {
            ImageManager.loadImageToView(bgm.cover, bgmImage, DisplayUtils.dpToPx(37),
                    DisplayUtils.dpToPx(37));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        commentEditText.setMaxNum(10);
        // Without an activity the rest of the setup, including tags, playback and the animator, is
        // skipped.
        if (getActivity() == null) {
            return;
        }
        // 添加标签
        initTagViews();
        localVideos = VideoSelectionManager.getInstance().getLocalVideoList();
        if (localVideos != null) {
            // Playback starts 800 ms later, and only if the page is still valid and active at that
            // moment; otherwise nothing is started from here.
            Framework.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPageValid() && isPageActive()) {
                        loadVideoList(localVideos);
                    }
                }
            }, 800);
        }

        // One full turn every 5000 ms at constant speed, repeating forever; it is started in
        // onSupportVisible, not here.
        rotateAnimator = ObjectAnimator.ofFloat(bgmCoverLayout, "rotation", 0f, 360f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(5000);
    }

    private void initTagViews() {
        // The selected tag is shown and its name added once to the presenter's tagNames; with no
        // usable tag a placeholder labelled with the add-tag string is shown instead, and the
        // presenter's listener handles clicks on either.
        if (mPresenter != null) {
            // 添加标签
            List<VideoTag> tagList = new ArrayList<>();
            VideoTag tag = VideoSelectionManager.getInstance().selectedTag;
            if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                tagList.add(tag);
                if (!((VideoUploadPresenter) mPresenter).tagNames.contains(tag.tagName)) {
                    ((VideoUploadPresenter) mPresenter).tagNames.add(tag.tagName);
                }
            } else {
                tag = new VideoTag();
                tag.tagName = ResUtils.getString(R.string.Video_TagAdd);
                tagList.add(tag);
            }

            showTags(tagList, ((VideoUploadPresenter) mPresenter).tagClickListener);
        }
    }

    private void loadVideoList(List<LocalVideoInfo> localVideos) {
        if (localVideos == null || localVideos.isEmpty()) {
            return;
        }
        // Resets to the first clip and a zero position before starting the tracker and playback.
        currentVideoPath = localVideos.get(0).getVideoPath();
        videoIndex = 0;
        playbackPosition = 0;
        progressTracker.start();
        playCurrentVideo();
    }

    /**
     * Reset, set source and prepareAsync; the clip only starts in onPrepared, and the music is
     * restarted from the top by stopping and playing it again.
     */
    private void playCurrentVideo() {
        if (TextUtils.isEmpty(currentVideoPath) || mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentVideoPath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e("media player failed");
        }

        if (!TextUtils.isEmpty(bgmPath)) {
            try {
                BgmManager.getInstance().stop();
                BgmManager.getInstance().play(bgmPath);
            } catch (IOException e) {
                e.printStackTrace();
                Timber.e("bgm start failed");
            }

        }

    }


    private void playNextVideo() {
        if (mediaPlayer != null) {
            videoIndex++;
            // Wrapping past the last clip restarts the loop: with 3 clips, index 2 becomes 3,
            // which is at least the size, so it goes back to 0, completedDuration is cleared and
            // the music is rewound so it lines up with the first clip.
            if (videoIndex >= localVideos.size()) {
                videoIndex = 0;
                completedDuration = 0;
                if (!TextUtils.isEmpty(bgmPath)) {
                    BgmManager.getInstance().seekTo(0);
                    BgmManager.getInstance().start();
                }
            }
            currentVideoPath = localVideos.get(videoIndex).getVideoPath();
            // With a single clip the player is not reset, and start() plays the same prepared
            // source again. With several clips, playback starts in onPrepared once preparation
            // has finished.
            if (localVideos.size() > 1) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(localVideos.get(videoIndex).getVideoPath());
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void showTags(List<VideoTag> videoTogs, View.OnClickListener tagClickListener) {
        // Nothing changes when the container or the list is missing or empty; otherwise the
        // container is rebuilt and invalid tags are skipped.
        if (tagContainer == null || videoTogs == null || videoTogs.size() == 0) {
            return;
        }
        tagContainer.removeAllViews();
        for (VideoTag tag : videoTogs) {
            if (VideoTag.isValid(tag)) {
                TextView tagView = new SingleLineTextView(Framework.getApp());
                tagView.setTextColor(Color.WHITE);
                tagView.setText(tag.tagName);
                // The VideoTag is stored on the view so the shared click listener can tell which
                // tag was tapped.
                tagView.setTag(tag);
                tagView.setTextSize(12);
                tagView.setHeight(DensityUtils.dip2px(Framework.getApp(), 21));
                tagView.setBackgroundResource(R.drawable.shape_rectangle_show_topic_bg);
                tagView.setGravity(Gravity.CENTER);

                tagContainer.addView(tagView);
                // Layout params only exist after addView, so the 6 dp right margin is set once the
                // view is in the container.
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                params.setMargins(0, 0, DensityUtils.dip2px(Framework.getApp(), 6), 0);
                tagView.setLayoutParams(params);

                if (tagClickListener != null) {
                    tagView.setOnClickListener(tagClickListener);
                }
            }
        }
    }

    private void openCoverEditor() {
        if (localVideos == null || localVideos.isEmpty()) {
            Timber.e("invalid parameter: no video path");
            return;
        }
        // A single clip is passed straight to the cover editor; several clips are first merged by
        // VideoRecorder on a background thread behind a loading dialog, and the editor then opens
        // on the main thread with the merged result path.
        if (localVideos.size() == 1) {
            start(VideoCoverFragment.newInstance(localVideos.get(0).getVideoPath()));
        } else {
            LoadingDialogUtils.show(_mActivity);
            new ThreadPlus(new Runnable() {
                @Override
                public void run() {
                    VideoRecorder.getInstance().mergeSegments();
                    Framework.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogUtils.dismiss();
                            start(VideoCoverFragment.newInstance(
                                    VideoRecorder.getInstance().getResultPath()));
                        }
                    });
                }
            }, "merge-video", true);
        }
    }

    @Override
    public void hideSoftInput() {
        if (getActivity() != null) {
            InputManagerUtils.hideSoftInput(getActivity(), commentEditText);
        }
    }

    @Override
    public void openTagSelector() {
        start(AddTagFragment.newInstance());
    }


    private void updateProgress() {
        if (mediaPlayer != null) {
            // Example: 1000 ms into the second clip after a finished 3000 ms clip gives 4000; with
            // a total of 8000 ms the bar is set to 4000 * 1000 / 8000 = 500.
            playbackPosition = mediaPlayer.getCurrentPosition() + completedDuration;
            // Guards the division when there are no clips or their durations add up to zero.
            if (getTotalDuration() != 0) {
                progressBar.setProgress((playbackPosition * 1000) / (int) getTotalDuration());
            }
        }
    }

    @Override
    public String getComment() {
        return commentEditText.getText().toString();
    }

    @Override
    public long getTotalDuration() {
        // The sum is computed on the first call with clips present, skipping null entries, and
        // cached in totalDuration; with a null or empty list the result is 0 and nothing is
        // cached.
        long duration = 0;
        if (localVideos != null && !localVideos.isEmpty()) {
            if (totalDuration == -1) {
                totalDuration = 0;
                for (LocalVideoInfo localVideoInfo : localVideos) {
                    if (localVideoInfo != null) {
                        totalDuration += localVideoInfo.getDuration();
                    }
                }
            }
            duration = totalDuration;
        }
        return duration;
    }

    @Override
    public String getBgmPath() {
        return bgmPath;
    }

    @Override
    public void showCoverGif(String coverImagePath) {
        // The file URI is evicted from Fresco's cache first, so a GIF rewritten at the same path
        // is loaded again rather than shown from cache.
        if (!TextUtils.isEmpty(coverImagePath)) {
            Uri coverGif = Uri.fromFile(new File(coverImagePath));
            Fresco.getImagePipeline().evictFromCache(coverGif);
            ImageManager.loadGifImageToView(coverGif, coverImage);
        }
    }

    @Override
    public void setBgmPath(String bgmPath) {
        // Empty values and the current path are ignored, so this can replace the music path but
        // never clear it.
        if (!TextUtils.isEmpty(bgmPath) && !bgmPath.equals(this.bgmPath)) {
            this.bgmPath = bgmPath;
        }
    }

    @Override
    public void setBgmImage(ImageInfo cover) {
        // An invalid cover falls back to the default music background drawable.
        if (!ImageInfo.isValid(cover)) {
            ImageManager.loadImageToView(R.drawable.video_bgm_bg, bgmImage);
        } else {
            ImageManager.loadImageToView(cover, bgmImage,
                    DisplayUtils.dpToPx(37), DisplayUtils.dpToPx(37));
        }
    }

    @Override
    public void showCoverImage(String coverImagePath) {
        if (!TextUtils.isEmpty(coverImagePath)) {
            // Loaded at 90 by 160 dp.
            ImageManager.loadImageToView(coverImagePath, coverImage,
                    DisplayUtils.dpToPx(90),
                    DisplayUtils.dpToPx(160));
        }
    }

    @Override
    public void setPublishProgressVisible(boolean show) {
        publishProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(final boolean show) {
        // Posted to the UI thread so the presenter may call this from any thread.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    LoadingDialogUtils.show(_mActivity);
                } else {
                    LoadingDialogUtils.dismiss();
                }
            }
        });
    }

    @Override
    public void openUploadProcess() {
        startFromRoot(VideoUploadProcessFragment.newInstance());
    }

    @Override
    public List<LocalVideoInfo> getLocalVideos() {
        return this.localVideos;
    }

    private void openBgmSelector() {
        startFromRoot(VideoBgmRootFragment.newInstance());
    }

    /**
     * Routes clicks by view id; the back icon finishes the whole activity, not just this page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_save:
                    ((VideoUploadPresenter) mPresenter).saveVideo();
                    break;

                case R.id.layout_cover:
                    openCoverEditor();
                    break;

                case R.id.publish_btn:
                    hideSoftInput();
                    ((VideoUploadPresenter) mPresenter).publish();
                    break;

                case R.id.back_icon:
                    _mActivity.finish();
                    break;

                case R.id.img_bgm:
                    openBgmSelector();
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressedSupport() {
        // Returns false so the default back handling still runs after the keyboard is hidden.
        InputManagerUtils.hideSoftInput(getActivity(), backIcon);
        return false;
    }

    @Override
    public void finish() {
        // Popping is skipped when the page is no longer valid.
        if (isPageValid()) {
            pop();
        }
    }

    @Override
    public void onDestroy() {
        // The player callbacks are detached so late player events do not run this fragment's
        // handlers; the shared selection is cleared so the next screen does not reuse these clips,
        // tag or music.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
        }
        progressTracker.stop();
        VideoSelectionManager.getInstance().clear();
        if (!TextUtils.isEmpty(bgmPath)) {
            BgmManager.getInstance().stop();
        }
    }

    /**
     * The argument is not used; the current clip replays from its start, and the music restarts
     * with it.
     */
    public void restartPlayback(boolean startFromBeginning) {
        playCurrentVideo();
    }


    /**
     * The field keeps pointing at the released player, so setupMediaPlayer must run before it is
     * used again, as onSupportVisible does.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            if (!TextUtils.isEmpty(bgmPath)) {
                BgmManager.getInstance().stop();
                BgmManager.getInstance().release();
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // pageHidden is set before the release so surfaceCreated will not bind the released
        // player.
        pageHidden = true;
        progressTracker.stop();
        releasePlayer();
        rotateAnimator.cancel();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only a page coming back from hidden needs a new player; on first display playback comes
        // from the delayed loadVideoList call.
        if (pageHidden) {
            setupMediaPlayer();
            restartPlayback(!TextUtils.isEmpty(bgmPath));
        }
        setPublishProgressVisible(false);
        progressTracker.start();
        commentEditText.clearFocus();
        pageHidden = false;
        // An empty path is not null, so the cover still spins in that case.
        if (bgmPath != null) {
            rotateAnimator.start();
        }
    }
}
