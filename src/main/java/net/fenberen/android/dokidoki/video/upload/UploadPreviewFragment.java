/*
 * Previews the recorded clips before upload. After a short delay it plays the clips from
 * VideoUploadManager one after another, in a loop, on a SurfaceView. An optional background track
 * plays through the MediaPlayerWrapper singleton, and the clips' own audio is muted while it does.
 * A ProgressTimer drives updateProgress, which adds the lengths of finished clips to the current
 * position and fills a 0–1000 progress bar against the total from getDuration. Going invisible
 * releases the player, and becoming visible again builds a fresh one that restarts from the stored
 * clip path; the presenter drives saving, publishing, tags and covers through the VideoUploadView
 * methods.
 */
package net.fenberen.android.dokidoki.video.upload;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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

import net.fenberen.android.dokidoki.app.BaseMvpFragment;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.media.VideoRecorder;
import net.fenberen.android.dokidoki.video.DokiSurfaceViewContainer;
import net.fenberen.android.dokidoki.video.detail.ProgressTimer;
import net.fenberen.android.dokidoki.video.edit.VideoCoverFragment;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.player.MediaPlayerWrapper;
import net.fenberen.android.dokidoki.video.bgm.page.VideoBgmFragment;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagSelectionFragment;
import net.fenberen.android.dokidoki.widget.MaxNumEditText;
import net.fenberen.android.dokidoki.widget.SingleLineTextView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import logging.log.Logger2;

/**
 * Serves as the VideoUploadView for VideoUploadPresenter, which reads the title, duration, clip
 * list and background path back through the getters below.
 */
public class UploadPreviewFragment extends BaseMvpFragment<VideoUploadPresenter> implements VideoUploadView {

    /**
     * -1 marks the total as not yet computed; the first getDuration call that sees a non-empty
     * list stores the sum here and later calls return it.
     */
    private int totalDuration = -1;
    /**
     * Sum of the lengths of clips already finished in the current loop, reset to 0 on wrapping
     * back to the first clip. With clips of 3000 and 5000 ms and the second one at 1200 ms,
     * overall position is 3000 + 1200 = 4200.
     */
    private int completedDuration;
    private DokiSurfaceViewContainer videoContainer;
    private View backButton;
    private ImageView publishButton;
    private View nextButton;
    private MaxNumEditText titleEditText;
    private ProgressBar progressBar;
    private List<LocalVideoInfo> localVideos;
    private View tagPanel;
    private LinearLayout tagContainer;
    private SurfaceView surfaceView;
    /**
     * createMediaPlayer replaces this instance in bindViews and again after the page returns from
     * hidden; only those replacements carry the listeners.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set by the surface callbacks; createMediaPlayer binds the display only while this is true.
     */
    private boolean surfaceReady;
    private View editVideoButton;
    private SimpleDraweeView coverImageView;
    private int currentIndex;
    private int currentPosition;
    private ObjectAnimator rotateAnimator;
    private View musicDiscView;
    private SimpleDraweeView bgmCoverView;
    /**
     * True from onSupportInvisible until the end of onSupportVisible; surfaceCreated skips binding
     * while set, and onSupportVisible reads it to know the player was released.
     */
    private boolean isInvisible;

    // audio bg
    private VideoBgm bgm;
    /**
     * A non-empty value means a background track is in use: clip audio is muted and the track is
     * rewound on each loop.
     */
    private String bgmPath;
    /**
     * Consecutive restarts made by the error listener; a successful prepare resets it, and after 3
     * a toast is shown instead.
     */
    private int retryCount = 0;
    /**
     * Clip that startPlayback loads; set by setVideos and playNextVideo.
     */
    private String videoPath;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * ProgressTimer calls updateProgress through this between its start and stop calls.
     */
    private ProgressTimer.Callback progressCallback = this::updateProgress;
    private ProgressTimer progressUpdater = new ProgressTimer(progressCallback);

    /**
     * An empty or null list is ignored; otherwise playback begins at the first clip with the
     * progress timer running. initViews calls this after its delay.
     */
    private void setVideos(List<LocalVideoInfo> localVideos) {
        if (localVideos == null || localVideos.isEmpty()) {
            return;
        }

        videoPath = localVideos.get(0).getVideoPath();
        currentIndex = 0;
        currentPosition = 0;

        progressUpdater.start();

        // 开始播放
        startPlayback();
    }

    /**
     * Runs from the completion listener to move to the next clip, wrapping to the first after the
     * last. With 3 clips, index 2 becomes 3, wraps to 0 and zeroes completedDuration.
     */
    private void playNextVideo() {
        if (mediaPlayer == null) {
            return;
        }

        currentIndex++;
        if (currentIndex >= localVideos.size()) {
            currentIndex = 0;
            completedDuration = 0;

            // Rewinds the background track so it lines up with the first clip again.
            if (!TextUtils.isEmpty(bgmPath)) {
                MediaPlayerWrapper.getInstance().seek(0);
                MediaPlayerWrapper.getInstance().start();
            }
        }

        videoPath = localVideos.get(currentIndex).getVideoPath();
        // 多个视频时切换到下一个视频
        if (localVideos.size() > 1) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localVideos.get(currentIndex).getVideoPath());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Reads the chosen track and its path from VideoUploadManager; running in bindViews means
     * bgmPath is known before playback starts.
     */
    private void loadBgm() {
        bgm = VideoUploadManager.getInstance().getBgm();

        bgmPath = VideoUploadManager.getInstance().getBgmPath();
        if (bgm != null) {
            ImageManager.loadImageToView(
                    bgm.cover,
                    bgmCoverView,
                    DisplayUtils.dpToPx(37),
                    DisplayUtils.dpToPx(37));
        }
    }

    private void setupSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                try {
                    // While hidden the player has been released, so binding waits for
                    // createMediaPlayer, which binds the holder when surfaceReady is true.
                    if (!isInvisible) {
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
                surfaceReady = false;
            }
        });
    }

    /**
     * Shows a single tag: the last chosen one from VideoUploadManager, or a default built from a
     * string resource. The last tag's name is added to the presenter's list only when absent, so
     * it never appears twice; nothing happens without a presenter.
     */
    private void setupTags() {
        if (mPresenter == null) {
            return;
        }

        List<VideoTag> tags = new ArrayList<>();
        VideoTag lastTag = VideoUploadManager.getInstance().videoTag;
        if (lastTag == null || TextUtils.isEmpty(lastTag.tagName)) {
            VideoTag defaultTag = new VideoTag();
            defaultTag.tagName = ResUtils.getString(2131822512);
            tags.add(defaultTag);
        } else {
            tags.add(lastTag);
            if (!mPresenter.tags.contains(lastTag.tagName)) {
                mPresenter.tags.add(lastTag.tagName);
            }
        }

        showTags(tags, mPresenter.tagClickListener);
    }

    /**
     * Builds a fresh player and attaches the four listeners. initPlayerListeners must have run
     * first, or null listeners are attached.
     */
    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        if (surfaceReady) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    private void initPlayerListeners() {
        preparedListener = (MediaPlayer player) -> {
            // With a background track the clip is muted so only the track is heard.
            if (!TextUtils.isEmpty(bgmPath)) {
                player.setVolume(0, 0);
            }
            // A successful prepare ends any retry streak.
            retryCount = 0;
            player.start();
        };

        completionListener = (MediaPlayer player) -> {
            if (mediaPlayer != null) {
                // 所有视频都要计算在内,以便进度条的显示
                completedDuration += mediaPlayer.getDuration();
                playNextVideo();
            }
        };


        errorListener = (MediaPlayer player, int arg1, int arg2) -> {
            // 这种状态不可往前继续
            if (arg1 == 100) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                createMediaPlayer();
            }

            // 页面不活跃时重置播放器,并重新加载第一个视频
            if (!isPageActive()) {
                try {
                    mediaPlayer.reset();
                    String mediaPath = localVideos.get(0).getVideoPath();
                    mediaPlayer.setDataSource(mediaPath);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When the page is active, the stored clip is restarted up to 3 times; the fourth
                // failure shows a message with both error codes instead.
                if (retryCount < 3) {
                    startPlayback();
                    retryCount++;
                } else {
                    ToastUtils.showToast(ResUtils.getString(2131822115) + "\n" + arg1 + "," + arg2);
                }
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        };

        videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Passes the video's pixel size to the container so it can fit the surface.
                videoContainer.setVideoSize(width, height);
            }
        };
    }

    /**
     * Plays the current clip's path, which setVideos and playNextVideo store.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        if (mediaPlayer != null) {
            try {
                // reset returns the player to idle so setDataSource is allowed; prepareAsync then
                // ends in preparedListener, which starts it.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error("media player failed");
            }

            // The background track is stopped and replayed from its start each time, so music and
            // clips restart together. This runs even when loading the clip failed.
            if (!TextUtils.isEmpty(bgmPath)) {
                try {
                    MediaPlayerWrapper.getInstance().stop();
                    MediaPlayerWrapper.getInstance().playSource(bgmPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.error("bgm start failed");
                }
            }
        }
    }

    private void openMusicSelector() {
        // Opens the background music picker from the root of the fragment stack.
        startFromRoot(VideoBgmFragment.newInstance());
    }

    /**
     * 进入视频编辑页
     */
    private void openVideoEditor() {
        if (localVideos == null || localVideos.isEmpty()) {
            Logger2.error("invalid parameter: no video path");
            return;
        }

        // A single clip goes straight to the cover page with its own path.
        if (localVideos.size() == 1) {
            LocalVideoInfo singleVideo = localVideos.get(0);
            start(VideoCoverFragment.newInstance(singleVideo.getVideoPath()));
        } else {
            // 合并视频后进入视频编辑页(消耗时间)
            LoadingDialogHelper.show(_mActivity);

            // Merging several clips is slow, so VideoRecorder merges them on a background thread
            // while the loading dialog shows. The cover page then opens on the main thread with
            // the merged result path.
            new ThreadPlus(new Runnable() {

                @Override
                public void run() {
                    VideoRecorder.getInstance().mergeSegments();

                    Framework.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogHelper.hide();

                            start(VideoCoverFragment.newInstance(VideoRecorder.getInstance().getResultPath()));
                        }
                    });
                }
            }, "merge-video", true);

        }
    }

    /**
     * Example: total 8000 ms, 3000 ms finished and 1200 ms into the current clip gives 4200 * 1000
     * / 8000 = 525 of 1000. A zero total leaves the bar unchanged.
     */
    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }

        currentPosition = mediaPlayer.getCurrentPosition() + completedDuration;
        if (getDuration() != 0) {
            progressBar.setProgress((currentPosition * 1000) / (int) getDuration());
        }
    }

    public static UploadPreviewFragment newInstance() {
        return new UploadPreviewFragment();
    }

    @Override
    public void showBgmName(String bgmPath) {
        if (TextUtils.isEmpty(bgmPath)) {
            return;
        }

        if (bgmPath.equals(this.bgmPath)) {
            return;
        }

        this.bgmPath = bgmPath;
    }

    @Override
    public void showVideoCover(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        ImageManager.loadImageToView(path,
                coverImageView,
                DisplayUtils.dpToPx(90),
                DisplayUtils.dpToPx(160));
    }

    @Override
    public void showGifCover(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The cached entry for this file URI is evicted first, so a GIF regenerated at the same
        // path is loaded fresh.
        Uri gifUri = Uri.fromFile(new File(path));
        Fresco.getImagePipeline().evictFromCache(gifUri);
        ImageManager.loadGifImageToView(gifUri, coverImageView);
    }

    @Override
    public void setPublishing(boolean isPublishing) {
        tagPanel.setVisibility(isPublishing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openTagSelection() {
        start(TagSelectionFragment.newInstance());
    }

    @Override
    public String getBgmPath() {
        return bgmPath;
    }

    @Override
    public void backToVideoUpload() {
        startFromRoot(VideoUploadFragment.newInstance());
    }

    @Override
    public void showLoading(final boolean show) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    LoadingDialogHelper.show(_mActivity);
                } else {
                    LoadingDialogHelper.hide();
                }
            }
        });
    }

    /**
     * Stops and releases the clip player and, if used, the background track. The field keeps the
     * released instance; onSupportVisible replaces it through createMediaPlayer before playback
     * resumes.
     */
    public void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();
        mediaPlayer.release();

        if (!TextUtils.isEmpty(bgmPath)) {
            MediaPlayerWrapper.getInstance().stop();
            MediaPlayerWrapper.getInstance().release();
        }
    }

    /**
     * Back finishes the activity; next hides the keyboard before asking the presenter to save; the
     * bgm_name_tv id belongs to the background cover view and opens the music picker.
     */
    private View.OnClickListener clickListener = (v) -> {
        switch (v.getId()) {
            case R.id.button_back:
                _mActivity.finish();
                break;

            case R.id.button_next:
                hideSoftInput();
                mPresenter.saveVideo();
                break;

            case R.id.video_edit_button:
                openVideoEditor();
                break;

            case R.id.button_publish:
                mPresenter.publish();
                break;

            case R.id.bgm_name_tv:
                openMusicSelector();
                return;
        }
    };

    @Override
    protected void bindListeners(Bundle state) {
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
        editVideoButton.setOnClickListener(clickListener);
        bgmCoverView.setOnClickListener(clickListener);
    }

    @Override
    protected void bindViews(Bundle state) {
        findViewById(R.id.layout_nav_bar);
        videoContainer = (DokiSurfaceViewContainer) findViewById(R.id.container_video);
        backButton = findViewById(R.id.button_back);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleEditText = (MaxNumEditText) findViewById(R.id.edit_text_title);
        nextButton = findViewById(R.id.button_next);
        publishButton = (ImageView) findViewById(R.id.button_publish);
        tagPanel = findViewById(R.id.tag_panel);
        tagContainer = (LinearLayout) findViewById(R.id.tag_container);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        editVideoButton = findViewById(R.id.video_edit_button);
        coverImageView = (SimpleDraweeView) findViewById(R.id.img_cover);

        musicDiscView = findViewById(R.id.disc_image_view);
        bgmCoverView = (SimpleDraweeView) findViewById(R.id.bgm_name_tv);

        setupSurface();
        initPlayerListeners();
        createMediaPlayer();
        loadBgm();
    }

    @Override
    public void finish() {
        if (isPageValid()) {
            pop();
        }
    }

    @Override
    public void showBgmCover(ImageInfo cover) {
        if (!ImageInfo.isValid(cover)) {
            ImageManager.loadImageToView(2131233679, bgmCoverView);
        } else {
            ImageManager.loadImageToView(cover,
                    bgmCoverView,
                    DisplayUtils.dpToPx(37),
                    DisplayUtils.dpToPx(37));
        }
    }

    /**
     * Reloads the stored clip and restarts the background track through startPlayback.
     */
    public void restartPlayback(boolean reloadSurfaceTexture) {
        startPlayback();
    }

    @Override
    public long getDuration() {
        if (localVideos == null || localVideos.isEmpty()) {
            return 0;
        }

        if (totalDuration == -1) {
            totalDuration = 0;

            for (LocalVideoInfo video : localVideos) {
                if (video == null) {
                    continue;
                }

                totalDuration += video.getDuration();
            }
        }

        return totalDuration;
    }

    @Override
    public String getTitle() {
        return titleEditText.getText().toString();
    }

    @Override
    protected int createContentView(Bundle state) {
        return 2131493530;
    }

    @Override
    protected void initViews(Bundle state) {
        titleEditText.setMaxNum(10);

        if (getActivity() == null) {
            return;
        }

        setupTags();

        localVideos = VideoUploadManager.getInstance().getLocalVideos();
        if (localVideos != null) {
            // Playback begins 800 ms later, and only if the page is by then still valid and
            // active.
            Framework.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPageValid() || !isPageActive()) {
                        return;
                    }
                    setVideos(localVideos);
                }
            }, 800);
        }

        // The disc makes one turn every 5 s at constant speed, repeating without end;
        // onSupportVisible starts it when a background path is set, and onSupportInvisible cancels
        // it.
        rotateAnimator = ObjectAnimator.ofFloat(musicDiscView, "rotation", 0f, 360f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(5000);
    }

    @Override
    public void hideSoftInput() {
        if (getActivity() == null) {
            return;
        }
        InputManagerUtils.hideSoftInput(getActivity(), titleEditText);
    }

    @Override
    public List<LocalVideoInfo> getLocalVideos() {
        return localVideos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Makes the fragment's root transparent before the base class sets up the rest.
        getView().setBackgroundColor(ResUtils.getColor(R.color.transparent));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onBackPressedSupport() {
        InputManagerUtils.hideSoftInput(getActivity(), backButton);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
        }

        progressUpdater.stop();
        VideoUploadManager.getInstance().clear();

        if (!TextUtils.isEmpty(bgmPath)) {
            MediaPlayerWrapper.getInstance().stop();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        isInvisible = true;
        progressUpdater.stop();
        releasePlayer();

        rotateAnimator.cancel();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isInvisible) {
            createMediaPlayer();
            restartPlayback(!TextUtils.isEmpty(bgmPath));
        }

        setPublishing(false);
        progressUpdater.start();
        titleEditText.clearFocus();
        isInvisible = false;

        if (bgmPath != null) {
            rotateAnimator.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected VideoUploadPresenter createPresenter(Bundle state) {
        return new VideoUploadPresenter(getActivity());
    }

    @Override
    public void showTags(List<VideoTag> tagList, View.OnClickListener onTagClickListener) {
        if (tagContainer == null || tagList == null || tagList.size() == 0) {
            return;
        }

        tagContainer.removeAllViews();
        for (VideoTag tag : tagList) {
            if (!VideoTag.isValid(tag)) {
                continue;
            }

            TextView tagView = new SingleLineTextView(Framework.getApp());
            tagView.setTextColor(0xffffffff);
            tagView.setText(tag.tagName);
            tagView.setTag(tag);
            tagView.setTextSize(12);
            tagView.setHeight(DensityUtils.dpToPx(Framework.getApp(), 21));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_show_topic_bg);
            tagView.setGravity(Gravity.CENTER);
            tagContainer.addView(tagView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 6), 0);
            tagView.setLayoutParams(layoutParams);

            if (onTagClickListener != null) {
                tagView.setOnClickListener(onTagClickListener);
            }

        }
    }
}
