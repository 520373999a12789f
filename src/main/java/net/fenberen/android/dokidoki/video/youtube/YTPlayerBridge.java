/*
 * Connects the player page running in YTPlayerView's WebView with the app. The view registers this
 * object as the page's "Bridge", the page calls its JavascriptInterface methods, and the
 * state-changing calls are reposted to a main-thread handler before they touch any fields. It
 * tracks page readiness, player state, position and duration, and turns changes into
 * YTPlayerStateEvent and YoutubePlayProgressEvent posts. setVideoInfo loads a video at once when
 * the page is ready, or defers it through pendingLoad until onPlayerReady. Playback commands pass
 * the isEnabled check and go on to the view.
 */
package net.fenberen.android.dokidoki.video.youtube;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import net.fenberen.android.dokidoki.video.event.YoutubePlayProgressEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

public class YTPlayerBridge {

    private Handler handler;
    private YTPlayerView playerView;

    private VideoInfo videoInfo;
    private long videoId;

    // player state reported by the page; 1 means playing, 0 means ended
    private int state = -1;
    /**
     * Last reported position and length in milliseconds, filled from onTimeRefreshed.
     */
    private long currentPosition = 0;
    private long duration = 0;

    public boolean ready = false;
    /**
     * Set when video info arrives before the page reports ready; onPlayerReady then loads the
     * video.
     */
    private boolean pendingLoad = false;

    public YTPlayerBridge(YTPlayerView playerView) {
        this.playerView = playerView;
        Framework.getApp();
        // The handler exists before the view registers this object, so callbacks from the page can
        // post to it.
        this.handler = new Handler(Looper.getMainLooper());
        this.playerView.initWebPlayer2(this);
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public void rewind() {
        // Seeks to the start and resumes play; onStateChanged calls this when the player reports
        // 0, so an ended video starts again.
        this.seekTo(0);
        this.playView();
    }

    public void resetState() {
        // Position and duration are kept unless the player had reached some state and the page was
        // ready.
        if (this.state != -1) {
            if (this.ready) {
                currentPosition = 0;
                duration = 0;
            }
        }
        this.setState(-1);

        this.ready = false;
        this.pendingLoad = false;
    }

    public void pauseView() {
        if (!this.isEnabled()) {
            return;
        }
        this.playerView.pause();
    }

    public void playView() {
        if (!this.isEnabled()) {
            return;
        }
        this.playerView.play();
    }

    public void loadCurrentVideo() {
        if (this.videoInfo == null) {
            return;
        }
        // Position is stored in milliseconds and passed in whole seconds: 65500 ms becomes 65.
        playerView.loadVideo(this.videoInfo.getYoutubeVideoId(), this.currentPosition / 1000);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        if (!VideoInfo.isValidWithId(videoInfo)) {
            return;
        }
        this.videoInfo = videoInfo;
        this.videoId = videoInfo.videoId;
        // Reloads the player page first if the view reports it never loaded or failed.
        playIfNeeded();
        if (this.ready) {
            this.loadCurrentVideo();
        } else {
            this.pendingLoad = true;
        }
    }

    public void clearState() {
        this.pauseView();
        this.setState(-1);
        this.pendingLoad = false;
        this.currentPosition = 0;
        this.duration = 0;
    }

    public void seekTo(long position) {
        if (!this.isEnabled()) {
            return;
        }
        this.playerView.seekTo(position);
    }


    public void release() {
        clearState();
        playerView.reset();
        // Pending handler messages are dropped before the WebView is destroyed, so no posted
        // callback reaches a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.playerView.destroyWebView();
    }


    public void playIfNeeded() {
        boolean needsReload = this.playerView.needsReload();
        if (!needsReload) {
            return;
        }

        this.playerView.loadIFrame();
    }

    public void stopPlayer() {
        if (!this.isEnabled()) {
            return;
        }
        this.playerView.stop();
    }

    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        this.state = state;
        // The event carries the videoId of the last accepted video info.
        EventManager.postDefaultEvent(new YTPlayerStateEvent(state, videoId));
    }

    public boolean isEnabled() {
        // Returns true in every case, so guarded commands always reach the view.
        return true;
    }

    @JavascriptInterface
    public final void log(String msg) {
        Logger.d("YTPlayer.log, msg = [" + msg + "]");
    }

    @JavascriptInterface
    public final void onPlayerReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; marks the page ready, posts a finished-loading event
                // and loads any video deferred by setVideoInfo.
                YTPlayerBridge.this.ready = true;
                playerView.postLoadEvent(false);
                if (YTPlayerBridge.this.pendingLoad) {
                    YTPlayerBridge.this.loadCurrentVideo();
                    YTPlayerBridge.this.pendingLoad = false;
                }
            }
        });
    }

    @JavascriptInterface
    public final void onPlayNext() {

    }

    @JavascriptInterface
    public final void onStateChanged(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (state == YTPlayerBridge.this.state) {
                        return;
                    }
                    int oldState = YTPlayerBridge.this.state;
                    YTPlayerBridge.this.setState(state);
                    if (state == 0) {
                        YTPlayerBridge.this.rewind();
                    }
                    // 回调事件，状态改变时UI刷新
                    YTPlayerBridge.this.playerView.postLoadEvent(false);
                      // Asks the web view to resetPlayback, which seeks to 0 only before KitKat
                      // and only once per started video.
                      if(YTPlayerBridge.this.isPlaying()){
                            YTPlayerBridge.this.playerView.resetPlayback();
                        }
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public final void onTimeRefreshed(final double currentTime, final double totalDuration) {
        // Progress reported while not playing is dropped.
        if (!isPlaying()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds from the page become milliseconds: 12.345 becomes 12345.
                    currentPosition = (long) (currentTime * 1000);
                    duration = (long) (totalDuration * 1000);
                    // With no known duration the position is kept but no progress event is posted.
                    if (duration <= 0) {
                        return;
                    }

                    EventManager.postDefaultEvent(new YoutubePlayProgressEvent((int) duration, (int) currentPosition, videoId));
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public final void onError(String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Errors from the page go through the same retry path as WebView load errors.
                playerView.handleReceiveError();
            }
        });
    }

    @JavascriptInterface
    public final void onIFrameChange(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerView == null) {
                    return;
                }
                // Only a changed iframe state is forwarded to updateState.
                if (YTPlayerBridge.this.playerView.state == state) {
                    return;
                }
                YTPlayerBridge.this.playerView.updateState(state);
            }
        });
    }

    @JavascriptInterface
    public final void handleQualityLevels(final String levels) {
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
