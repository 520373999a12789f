/*
 * Video source whose frames come from outside rather than from a camera. It passes type 1 to the
 * base class. It keeps the input frame size, which starts from the format's preview size and can
 * be overridden later. It also holds a preview callback. Its encoder-restart and preview hooks do
 * nothing and getPreviewWrapper returns null, so subclasses override them when they need them.
 */
package com.ixnefen.transcoder.source;

import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.VideoEncoder;

public class ExternalVideoSource extends VideoSource {
    protected TranscoderCallbacks.PreviewCallback mPreviewCallback;

    /**
     * The input size starts as format.previewWidth() by format.previewHeight(); setInputVideoSize
     * replaces it afterwards.
     */
    public ExternalVideoSource(int mode, TranscoderConfigV2.SourceFormat format) {
        super(mode, 1, format);
        mVideoInputWidth = format.previewWidth();
        mVideoInputHeight = format.previewHeight();
    }

    /**
     * Overwrites both dimensions with no validation, so zero or negative values are stored as
     * given.
     */
    public void setInputVideoSize(int width, int height) {
        mVideoInputWidth = width;
        mVideoInputHeight = height;
    }

    public void setPreviewCallback(TranscoderCallbacks.PreviewCallback cb) {
        mPreviewCallback = cb;
    }

    public void onEncoderPreRestart(VideoEncoder encoder, Surface surface) {

    }

    public void onEncoderPostRestart(VideoEncoder encoder, Surface surface) {

    }

    public void preparePreview(ViewGroup parent, FrameLayout wrapper) {

    }

    public FrameLayout getPreviewWrapper() {
        return null;
    }
}
