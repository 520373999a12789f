// Stand-in for IjkVideoView of the ijkvideoview library (a view over the native ijkplayer, not
// served): only the members this app calls. It is an empty FrameLayout that keeps the state the
// app sets (path, options, listeners, play/pause) and plays nothing; no native library is loaded.
// Started with a path or URI set, it reports the rendering start to its listeners on the main
// thread, as the player does on its first frame; no other player callback arrives.
package www.powersmarttv.com.ijkvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.ixnefen.misc.RemoteAudioCallback;
import cn.com.ixnefen.misc.RemoteVideoCallback;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    /** Player events of the view; every method has an empty default. */
    public interface IjkVideoViewListener {
        default void onRenderingStart() {
        }

        default void onAudioRenderingStart() {
        }

        default void onBufferingStart() {
        }

        default void onBufferingEnd() {
        }

        default void onBufferingUpdate(int percent) {
        }

        default void onBitRateChanged(String bitRate) {
        }

        default void onIjkplayerCompleted() {
        }

        default void onIJKNeedRetry(int code) {
        }

        default void onIAEvent(String event) {
        }

        default void onClosed() {
        }

        default void onVolumeChanged(int volume) {
        }

        default void onViewChangeEnd(Integer value) {
        }
    }

    /** How long after start the first frame is reported: a player opens and decodes before it shows one. */
    private static final long FIRST_FRAME_MS = 100L;

    private final List<IjkVideoViewListener> listeners = new CopyOnWriteArrayList<>();
    private final List<IMediaPlayer.OnInfo2Listener> info2Listeners = new CopyOnWriteArrayList<>();
    private IMediaPlayer.OnInfoListener onInfoListener;
    private RemoteVideoCallback remoteVideoCallback;
    private RemoteAudioCallback remoteAudioCallback;
    private IMediaController mediaController;
    private Object ffOptions;
    private String videoPath;
    private String httpHost;
    private int psMode;
    private int slot;
    private int demuxKey;
    private int params;
    private int background;
    private int audioFocusMode;
    private int audioMute;
    private boolean playing;
    /** Whether the first frame of the path set last is reported (or on its way). */
    private boolean rendered;
    private boolean recording;
    private int seekPosition;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addIjkVideoViewListener(IjkVideoViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIjkVideoViewListener(IjkVideoViewListener listener) {
        listeners.remove(listener);
    }

    public void addInfo2Listener(IMediaPlayer.OnInfo2Listener listener) {
        if (listener != null && !info2Listeners.contains(listener)) {
            info2Listeners.add(listener);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
    }

    public void setRemoteVideoCallback(RemoteVideoCallback callback) {
        remoteVideoCallback = callback;
    }

    public void setRemoteAudioCallback(RemoteAudioCallback callback) {
        remoteAudioCallback = callback;
    }

    public void setFFOptions(Object options) {
        ffOptions = options;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        rendered = false;
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri == null ? null : uri.toString());
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setHttpHost(String host) {
        httpHost = host;
    }

    public void psInitMode(int mode, String pzbData) {
        psMode = mode;
    }

    public int setPSMode(int mode, String playerId) {
        psMode = mode;
        return 0;
    }

    public int psUpdatePzbInfo(int mode, String playerId, String pzbData) {
        return 0;
    }

    public void setPsdemux(int slot, int key) {
        this.slot = slot;
        this.demuxKey = key;
    }

    public void setParams(int params) {
        this.params = params;
    }

    public void setParams(int params, boolean refresh) {
        this.params = params;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setAudioFocusMode(int mode) {
        audioFocusMode = mode;
    }

    public void psAudioMute(int mute) {
        audioMute = mute;
    }

    public void psReconnect(int reason) {
    }

    public void psSwitchVolumeChangeCallback(boolean on, short interval, float threshold) {
    }

    public void start() {
        playing = videoPath != null;
        if (playing && !rendered) {
            rendered = true;
            new Handler(Looper.getMainLooper()).postDelayed(this::reportRenderingStart, FIRST_FRAME_MS);
        }
    }

    /** The first frame: heard by the listeners unless the playback was paused or stopped first (then the next start). */
    private void reportRenderingStart() {
        rendered = playing;
        if (playing) {
            for (IjkVideoViewListener listener : listeners) {
                listener.onRenderingStart();
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = videoPath != null;
    }

    public void suspend() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        recording = false;
        rendered = false;
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int position) {
        seekPosition = position;
    }

    public int getCurrentPosition() {
        return seekPosition;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Starts (command 1) or stops (command 0) recording the stream to path; 0 means done. The
     * stand-in has no stream to record, so starting answers -1.
     */
    public int record(int command, String path, int format, long durationMs, int flags) {
        if (command == 0) {
            recording = false;
            return 0;
        }
        return -1;
    }

    public void recordAudioData() {
    }

    /** No frame has been decoded, so there is no picture to return. */
    public Bitmap getScreenShot() {
        return null;
    }
}
