package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player on a TextureView with a fixed size (the recording share previews): setVideoURI,
 * prepare, then start / pause. The completion and info listeners are passed to the MediaPlayer.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Uri uri;
    private Surface surface;
    private int fixedWidth;
    private int fixedHeight;
    private boolean prepared;
    private boolean startWhenPrepared;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnInfoListener infoListener;

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Pixels; both must be positive to apply, otherwise onMeasure measures like a plain
     * TextureView.
     */
    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        setFixedSize(width, height);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(listener);
        }
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    /** Opens the video (asynchronously); start() before it is ready starts it once it is. */
    public void prepare() {
        // Any earlier player is dropped first, so a second prepare reopens the current uri from
        // the start.
        release();
        // Without a uri nothing is opened and mediaPlayer stays null.
        if (uri == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        // Listeners set before the player existed are handed over here.
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startWhenPrepared) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // The surface may not exist yet; onSurfaceTextureAvailable attaches it when it does.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            // Kept until the prepared callback; a later pause clears it.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * startWhenPrepared is left as it is, so a start() asked for before prepare still plays once
     * the next prepare completes.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new texture gets a new Surface, also handed to a player already open.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView free the texture now; the Surface around it is released
        // above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player; prepare must be called again after reattaching.
        release();
    }
}
