package com.brivivo.wutasdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView to show the SDK's processed preview: its SurfaceTexture is the display surface.
 */
public class WTTextureView extends TextureView implements WTDisplayView, TextureView.SurfaceTextureListener {
    private SurfaceTexture surface;
    private int width;
    private int height;
    private OnDisplayChangedListener listener;

    public WTTextureView(Context context) {
        this(context, null);
    }

    public WTTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WTTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    @Override
    public synchronized Object getDisplaySurface() {
        return surface;
    }

    @Override
    public synchronized int getDisplayWidth() {
        return width;
    }

    @Override
    public synchronized int getDisplayHeight() {
        return height;
    }

    @Override
    public void setOnDisplayChangedListener(OnDisplayChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        // Called outside the lock, so work handed to another thread can read the getters without
        // waiting on this callback.
        OnDisplayChangedListener l = listener;
        if (l != null) {
            l.onDisplayChanged(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        synchronized (this) {
            // Surface and size change together under the lock, so a reader never sees a new
            // surface with an old size.
            surface = st;
            width = w;
            height = h;
        }
        notifyChanged();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
        synchronized (this) {
            // The surface stays the same; only the size changes.
            width = w;
            height = h;
        }
        notifyChanged();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        synchronized (this) {
            // Cleared before notifying, so the listener sees a null surface and size 0.
            surface = null;
            width = 0;
            height = 0;
        }
        notifyChanged();
        // True lets TextureView release the SurfaceTexture itself; nothing may be drawn into it
        // afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
