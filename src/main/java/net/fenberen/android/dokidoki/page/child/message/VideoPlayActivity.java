/*
 * Plays the video given by the "video_path" extra, which is either an http URL or a local path,
 * and can show a first-frame image from the "first_frame" extra. A remote video plays only from a
 * copy in the external cache directory, which is downloaded first when it is missing. The private
 * state field drives the progress view's icon and decides what onPause, onResume, the save button
 * and the back press do. startPlayback can be reached from several places and guards against
 * repeats. The save button copies the cached or local file into a DokiDokiLive folder under a name
 * that does not clash.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.live.result.VideoPlayPresenter;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.dokidoki.widget.UploadProgressView;
import net.fenberen.android.dokidoki.widget.videoview.DokiVideoView;
import net.fenberen.android.dokidoki.widget.videoview.UniversalMediaController;
import net.fenberen.android.dokidoki.widget.videoview.UniversalVideoView;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class VideoPlayActivity extends DokiBaseActivity<VideoPlayPresenter> {

    private DokiVideoView videoView;
    private String videoPath;
    private ImageView downloadButton;
    private View backButton;
    private String firstFrameUrl;
    private UploadProgressView progressView;
    private ImageView firstFrameView;
    private UniversalMediaController mediaController;
    /**
     * Handle to the running download, kept so a back press during the download can cancel it.
     */
    private okhttp3.Call downloadTask;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493549;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is skipped while the state is 3 or 4. The source is the cached copy for a
                // remote video and the path itself for a local one.
                if (!(state == 3 || state == 4)) {
                    String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    String srcPath;
                    if (videoPath.startsWith("http")) {
                        srcPath = getExternalCacheDir() + File.separator + filename;
                    } else {
                        srcPath = videoPath;
                    }
                    // A remote video can be saved only after its cached copy exists; without that
                    // copy, the tap does nothing.
                    if (!new File(srcPath).exists()) {
                        return;
                    }
                    // This folder path already ends in a separator, so file names are appended
                    // directly.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "DokiDokiLive" + File.separator;
                    String localPath = path + filename;
                    File localFile = new File(localPath);
                    int index = 1;
                    // Clashing names get a numbered suffix, e.g. clip.mp4 becomes clip(1).mp4; a
                    // name with no dot keeps its whole name and gets no postfix.
                    while (localFile.exists()) {
                        String[] splitName = videoPath.substring(videoPath.lastIndexOf("/") + 1).split("\\.");
                        String nameNoPostfix = splitName.length > 1 ? splitName[splitName.length - 2] : videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        String postfix = splitName.length > 1 ? "." + splitName[splitName.length - 1] : "";
                        filename = nameNoPostfix + "(" + index + ")" + postfix;
                        localPath = path + filename;
                        localFile = new File(localPath);
                        index++;
                    }
                    try {
                        // The source file is copied, and the toast puts the folder path into a
                        // string resource; an IOException is only printed.
                        net.fenberen.android.lib_core.util.FileUtils.copyFile(new File(srcPath), localFile);
                        ToastUtils.showToast(String.format(getString(2131820653), path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path");
            firstFrameUrl = intent.getStringExtra("first_frame");
        }
        videoView = findViewById(net.fenberen.android.lib_core.R.id.video_view);
        downloadButton = findViewById(R.id.save_button);
        backButton = findViewById(R.id.back_button);
        progressView = findViewById(R.id.media_controller_progress_view);
        firstFrameView = findViewById(R.id.first_frame);
        mediaController = findViewById(R.id.mediaController);

        loadVideo();
        loadFirstFrame();
    }

    private void loadVideo() {
        // A remote video plays at once if its cached copy passes checkVideoFileExist; otherwise it
        // is downloaded. A local path is always played directly.
        if (videoPath.startsWith("http")) {
            String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            if (FileUtils.checkVideoFileExist(getExternalCacheDir() + File.separator + filename)) {
                // Playback is posted to the video view's message queue, so it starts after the
                // current work on the main thread finishes rather than during it.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                });
            } else {
                downloadVideo();
            }
        } else {
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
        }
    }

    private void downloadVideo() {
        setState(3);
        // The download goes to the external cache directory, which is the folder startPlayback
        // checks for the file.
        downloadTask = FileDownloader.getInstance().download(videoPath, "" + getExternalCacheDir(), new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String file) {
                setState(0);
                startPlayback();
            }

            @Override
            public void onProgress(int progress) {
                // Progress arrives on a 0 to 100 scale; for example, 45 becomes 0.45 on the
                // progress view.
                progressView.setProgress(progress / 100f);
            }

            @Override
            public void onFailure2() {
                // On failure the state returns to 0, which shows the default icon, and no playback
                // starts.
                setState(0);
            }
        });
    }

    private void pausePlayback() {
        // The state moves to paused even when nothing was playing, so onResume will call start on
        // the view.
        setState(2);
        if (videoView.isPlaying() && videoView.canPause()) {
            videoView.pause();
        }
    }

    /**
     * Sets the state to playing, attaches the controller, and gives the view a path before
     * starting it. It also registers the error, completion and state callbacks that keep the state
     * in step with the player.
     */
    private void startPlayback() {
        setState(1);
        videoView.setMediaController(mediaController);
        // With the state now 1, loadFirstFrame hides the first-frame image.
        loadFirstFrame();
        // Calls can come from the posted task, the download callback and onResume. This check
        // keeps a repeat call from resetting the path of a video that is already playing.
        if (!videoView.isPlaying() && videoPath != null) {
            if (videoPath.startsWith("http")) {
                String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                String filePath = getExternalCacheDir() + File.separator + filename;
                if (FileUtils.checkVideoFileExist(filePath)) {
                    videoView.setVideoPath(filePath);
                } else {
                    // A remote video with no cached file cannot play, so the screen closes.
                    finish();
                    return;
                }
            } else {
                videoView.setVideoPath(videoPath);
            }
            videoView.start();
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error, the cached copy is deleted so that a later open
                    // downloads it again, and the screen closes.
                    FileUtils.deleteFile(getExternalCacheDir() + File.separator + videoPath.substring(videoPath.lastIndexOf("/") + 1));
                    finish();
                    return false;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(0);
                }
            });
            videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
                @Override
                public void onStart(MediaPlayer mediaPlayer) {
                    setState(1);
                }

                @Override
                public void onPause(MediaPlayer mediaPlayer) {
                    setState(2);
                }

                @Override
                public void onStop(MediaPlayer mediaPlayer) {
                }

                @Override
                public void onRelease(MediaPlayer mediaPlayer) {
                }

                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                }
            });
        }
    }

    // 0: default state, 1: playing, 2: paused, 3: downloading
    private int state = 0;

    /**
     * Does nothing without a first-frame URL. Otherwise it shows the frame only in states 3 and 4,
     * as a placeholder with 6 dp rounded corners.
     */
    private void loadFirstFrame() {
        if (!StringUtils.isEmpty(firstFrameUrl)) {
            // bindViews calls this right after loadVideo, so a download that has just started
            // shows the frame at once. A posted playback has not run yet at that point, so the
            // state is still 0 and the frame is hidden.
            if (state == 3 || state == 4) {
                firstFrameView.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(firstFrameUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(6.0F))))
                        .into(firstFrameView);
            } else {
                firstFrameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the new state and updates the progress view. States 0 and 2 fill the progress and
     * show the same icon, and state 1 fills it with no icon.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case 0: // default
                progressView.setProgress(1f);
                progressView.setImageResource(2131231090);
                break;
            case 1: // playing
                progressView.setProgress(1f);
                progressView.setImageDrawable(null);
                break;
            case 2: // paused
                progressView.setProgress(1f);
                progressView.setImageResource(2131231090);
                break;
            case 3: // downloading
            // State 4 takes the same path as 3 here and in the other checks, except the back-press
            // cancel, which tests only 3. Progress is not set here; onProgress drives it.
            case 4:
                progressView.setImageDrawable(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Leaving during a remote download cancels the call before the normal back handling.
        if (videoPath.startsWith("http") && 3 == state) {
            if (downloadTask != null) {
                downloadTask.cancel();
                // The partial cached file is deleted so a later open does not find it and try to
                // play it.
                FileUtils.deleteFile(getExternalCacheDir() + File.separator + videoPath.substring(videoPath.lastIndexOf("/") + 1));
            }
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only outside the download states, and this moves the state to 2.
        if (!(state == 3 || state == 4)) {
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(state == 3 || state == 4)) {
            // A paused video continues through start on the view; any other state outside
            // downloading goes through startPlayback.
            if (state == 2) {
                videoView.start();
            } else {
                startPlayback();
            }
        }
    }

    @Override
    protected VideoPlayPresenter createPresenter(Bundle savedInstanceState) {
        return new VideoPlayPresenter();
    }
}
