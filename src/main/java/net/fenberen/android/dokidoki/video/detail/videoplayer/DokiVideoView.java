/*
 * Wraps a platform MediaPlayer that renders onto a SurfaceView from an inflated layout, with a
 * loading view shown while the player is preparing or buffering. The constructors inflate the
 * layout, find the views and register this view as the surface callback. setVideoPath keeps the
 * path but starts preparing only once a SurfaceHolder exists, and surfaceCreated replays the
 * stored path. initPlayer creates the player lazily, and its listeners turn player events into
 * integer states for setCurrentState, which switches the loading view and audio focus. release
 * tears the player down and returns to state 0.
 */
package net.fenberen.android.dokidoki.video.detail.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import net.fenberen.android.lib_core.R;

/**
 * 播放器状态
 * 0|IDLE
 * 1|Initialized
 * 2|Prepared
 * 3|Started
 * -1|Error
 * 5|Completed
 */
public class DokiVideoView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Kept so a path set before the surface exists can be prepared later from surfaceCreated.
     */
    private String videoPath;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * True from the start of a prepare attempt until release or an IOException. setVideoPath uses
     * it to ignore a repeated path.
     */
    private boolean preparing = false;
    protected AudioManager audioManager;
    /**
     * Last percentage reported by the buffering listener.
     */
    private int bufferPercent;
    private SurfaceView surfaceView;
    private View loadingView;

    public DokiVideoView(Context context) {
        super(context);
        initView();
    }

    public DokiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DokiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Does nothing if a player already exists. Any exception while building the player releases it
     * and moves to the error state -1.
     */
    private void initPlayer() {
        if (mediaPlayer != null) {
            return;
        }
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setCurrentState(5);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start and end info events drive the loading view. Returning false
                    // reports the info as not handled.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showLoading();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideLoading();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setCurrentState(-1);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // After start, resume only calls start again and records state 3 if the player
                    // already reports playing. State 3 has no case in setCurrentState, so the
                    // loading view shown for state 2 stays until a buffering-end event hides it.
                    setCurrentState(2);
                    mediaPlayer.start();
                    resume();
                }
            });
            setCurrentState(1);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            mediaPlayer = null;
            setCurrentState(-1);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only -1, 0, 1 and 2 have effects. Any other code, such as 3 or 5, changes nothing.
     */
    private void setCurrentState(int state) {
        switch (state) {
            case -1: // 播放错误
                hideLoading();
                break;
            case 0: // 空闲
                if (audioManager != null) {
                    // Gives up the focus that state 1 requested. Both calls pass a null listener.
                    audioManager.abandonAudioFocus(null);
                }
                hideLoading();
                break;
            case 1: // player初始化完毕
                // Focus is requested for the music stream, the same stream setVideoPath gives the
                // player.
                if (audioManager != null)
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                showLoading();
                break;
            case 2: // 装载完毕
                showLoading();
                break;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            // The player is reset before it is released. The field is then cleared, so a later
            // initPlayer call creates a new player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the flag means the next setVideoPath call prepares again, even for the same
        // path.
        preparing = false;
        setCurrentState(0);
    }

    public void resume() {
        if (isPlaying()) {
            mediaPlayer.start();
            setCurrentState(3);
        }
    }

    public void setVideoPath(String path) {
        // Precedence makes this null || (same path && preparing). Calling with the current path
        // while it is preparing returns early. A different path, or the same path after release,
        // goes on.
        if (path == null || path.equals(videoPath) && preparing) {
            return;
        }
        videoPath = path;
        preparing = false;
        if (preparing) {
            return;
        }
        // Without a surface the path is only stored; surfaceCreated calls back here once the
        // holder arrives.
        if (surfaceHolder == null) {
            return;
        }
        if (mediaPlayer == null) {
            initPlayer();
        }
        try {
            preparing = true;
            // Reset puts a reused player back in its idle state so setDataSource is valid for it.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the onPrepared listener starts playback when the source is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Clearing the flag lets a later call retry the same path instead of being ignored.
            preparing = false;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int w = getWidth();
        int h = getHeight();

        // The holder must be stored before the replay, since setVideoPath returns early while it
        // is null.
        surfaceHolder = holder;
        setVideoPath(videoPath);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void addSurfaceCallback() {
        surfaceView.getHolder().addCallback(this);
    }

    public void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.video_player_view);
        loadingView = findViewById(R.id.loading_view);

        RelativeLayout streamView = (RelativeLayout) findViewById(R.id.stream_info_layout);
        TextView streamName = (TextView) findViewById(R.id.stream_name_text);
        TextView TV = (TextView) findViewById(R.id.stream_tv_text);

    }

    public void initView() {
        // Inflation must come first because findViews and addSurfaceCallback look up views from
        // this layout.
        inflate(getContext(), R.layout.activity_ffmpeg_debug, this);
        findViews();
        addSurfaceCallback();
        setCurrentState(0);
    }
}
