/*
 * Inflates a layout holding an IjkVideoView and starts playback on construction. It loads the ijk
 * native libraries, attaches an AndroidMediaController, and then sets and starts two sources one
 * after the other on the same view. The second source, set last, is the one the view is left with.
 */
package net.fenberen.android.dokidoki.video.detail.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.fenberen.android.lib_core.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class DokiVideoView2 extends FrameLayout {
    private IjkVideoView videoView;

    private AndroidMediaController mediaController;

    private String defaultUrl = "http://baobab.wdjcdn.com/14564977406580.mp4";

    public DokiVideoView2(Context context) {
        super(context);
        initView();
    }

    public DokiVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DokiVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.activity_doki_video_view, this);
        initController();
    }

    private void initController() {
        // Passing false tells MediaController to leave out its rewind and fast-forward buttons.
        mediaController = new AndroidMediaController(getContext(), false);
        // The native libraries are loaded before the view is given any source to play.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(defaultUrl);
        videoView.start();
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse("http://zv.3gv.ifeng.com/live/zhongwen800k.m3u8"));
        videoView.start();
    }
}
