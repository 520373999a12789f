/*
 * Shows video frames on screen by adding a PreviewTextureView to the given container and
 * forwarding each frame to it. createPreviewView must run before the first onFrame and before
 * release2, because both use previewView with no null check. The first frame reports its buffer
 * size once through the preview callback, and later size changes are not reported. The scale type
 * is remembered, so a view created after setScaleType still gets it.
 */
package com.ixnefen.transcoder.encoder;

import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.VideoFrame;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.view.PreviewTextureView;

public class PreviewVideoEncoder extends SizedVideoEncoder {
    private static final String TAG = "VideoPreview";

    private final ViewGroup container;
    private final EglBase.Context eglContext;
    private final TextureView.SurfaceTextureListener surfaceTextureListener;
    private final TranscoderCallbacks.PreviewCallback previewCallback;
    /**
     * Set on the first frame, so onPreviewSizeChanged fires at most once per instance.
     */
    private boolean prevSizeChanged;
    private PreviewTextureView previewView;
    private int scaleType = 1002;
    private TranscoderConfigV2.SourceFormat sourceFormat;
    private final boolean mirrored;

    public PreviewVideoEncoder(int hardwareType, int eid, int sourceId, ViewGroup container,
                               EglBase.Context eglContext, TextureView.SurfaceTextureListener listener,
                               TranscoderCallbacks.PreviewCallback previewCallback,
                               TranscoderConfigV2.SourceFormat sourceFormat, boolean mirrored) {
        super(hardwareType, 1, eid, sourceId);
        this.container = container;
        this.eglContext = eglContext;
        this.surfaceTextureListener = listener;
        this.previewCallback = previewCallback;
        this.sourceFormat = sourceFormat;
        this.mirrored = mirrored;
    }

    @Override
    public void stop2() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!prevSizeChanged) {
            prevSizeChanged = true;
            if (previewCallback != null) {
                previewCallback.onPreviewSizeChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
            }
        }
        previewView.onFrame(frame);
    }

    @Override
    public void release2() {
        PSLog.s(TAG, "destroy");
        super.release2();
        // If releasing the view throws, the error is reported and the method returns, leaving the
        // view in the container.
        try {
            previewView.release();
        } catch (Exception e) {

            Transcoder.onError(e, 1008);
            return;
        }
        container.removeView(previewView);
    }

    @Override
    public void start2(boolean outputOnly) {
    }

    /**
     * The view is added to the container before EGL init. If init throws, the error is reported,
     * the view stays added and the stored scale type is not applied.
     */
    public void createPreviewView() {
        previewView = new PreviewTextureView(container.getContext(), surfaceTextureListener,
            sourceFormat.orientation(), mirrored);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(previewView, fl);
        try {
            previewView.init(eglContext, null);
        } catch (Exception e) {
            Transcoder.onError(e, 1008);
            return;
        }
        previewView.setScaleType(scaleType);
    }

    public TextureView getPreviewView() {
        return previewView;
    }

    @Override
    public void setScaleType(int scaleType, int clipType) {
        // clipType is not used here. The value is stored even when no view exists yet, and
        // createPreviewView applies it later.
        this.scaleType = scaleType;
        if (previewView != null) {
            previewView.setScaleType(scaleType);
        }
    }
}
