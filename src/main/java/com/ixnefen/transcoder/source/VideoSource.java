/*
 * Base for video sources. It adds the input frame width and height on top of MediaSource and gives
 * safe default implementations of camera-style controls: exposure, torch, focus, zoom, camera
 * switching, preview, fps and reconfiguration. The defaults do nothing or return neutral values,
 * so a subclass overrides only the controls it supports.
 */
package com.ixnefen.transcoder.source;

import android.view.TextureView;

import com.ixnefen.transcoder.TranscoderConfigV2;

/**
 * all video source should have a SourceFormat
 */
public abstract class VideoSource extends MediaSource{

    /**
     * Both dimensions stay 0 unless a subclass sets them, as ExternalVideoSource does from its
     * format.
     */
    protected int mVideoInputWidth;
    protected int mVideoInputHeight;

    public VideoSource(int mode, int type, TranscoderConfigV2.SourceFormat format) {
        super(mode, type, format);
    }

    public int getVideoInputWidth() {
        return mVideoInputWidth;
    }

    public int getVideoInputHeight() {
        return mVideoInputHeight;
    }

    @Override
    public void stop() {
    }


    @Override
    public void destroy() {
    }

    /**
     * The defaults give an exposure range of 0 to 0 with step 0, so callers see no adjustable
     * exposure.
     */
    public int getMinExposure() {
        return 0;
    }


    public int getMaxExposure() {
        return 0;
    }

    public float getExposureStep() {
        return 0;
    }

    public void setExposure(int exposure) {
    }


    /**
     * Returns false to report that the torch was not toggled.
     */
    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public void destroyPreview(boolean freeWrapper) {
    }

    public TextureView getPreview() {
        return null;
    }

    public void switchCamera(int delta) {
    }

    public void setFocus(float x, float y) {
    }

    public void setZoomIn(boolean zoomIn) {
    }


    public void changeFps(int fps) {

    }

    /**
     * Returns 0 without doing any work; subclasses with real capture override it.
     */
    @Override
    public int start() {
        return 0;
    }

    public void reconfigure(int width, int height, int fps) {
    }
}
