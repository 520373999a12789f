/*
 * Bridges a host that owns the GL surface and camera callbacks to the native effects pipeline.
 * onDrawFrame acquires a pool frame, draws the host's texture into it and parks it as
 * pendingFrame. onPreviewFrame loads the NV21 bytes for that frame through NativeBridge, stores
 * the returned index and releases the frame back to its pool. renderPreview then runs the native
 * pipeline on a ready frame and returns the resulting texture. Nothing is processed until the
 * first onPreviewFrame sets previewStarted.
 */
package com.brivivo.wutasdk;

import android.opengl.GLES20;

import com.brivivo.wutasdk.frame.CameraPreview;
import com.brivivo.wutasdk.frame.Frame;
import com.brivivo.wutasdk.frame.FramePool;
import com.brivivo.wutasdk.gl.FrameResource;
import com.brivivo.wutasdk.render.gl.RenderState;
import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.sticker.FaceLevelControl;
import com.brivivo.wutasdk.util.FPSMeter;

final class AdaptQNSdkImpl extends WTSDKImplBase implements WTSDKAdaptQN {

    static final AdaptQNSdkImpl INSTANCE = new AdaptQNSdkImpl();

    private final CameraPreview pipeline;
    private final RenderState renderState;
    /**
     * Guards pendingFrame and frameSource, which both the draw callback and the preview-frame
     * callback read and replace.
     */
    private final Object frameLock;

    private Frame pendingFrame;
    private FramePool frameSource;

    private int previewWidth;
    /**
     * Texture id last returned by the native pipeline; -1 until the first ready frame is
     * processed, then kept across draws that find no ready frame.
     */
    private int previewTexture;
    private boolean previewStarted;

    private AdaptQNSdkImpl() {
        pipeline = CameraPreview.instance;
        renderState = new RenderState();

        pendingFrame = null;
        frameLock = new Object();
        frameSource = new FramePool();

        previewTexture = -1;
        previewStarted = false;
    }

    /**
     * Returns the previous output when the pool has no ready frame, so the host keeps showing the
     * last processed image.
     */
    private int renderPreview() {
        Frame frame = null;
        synchronized (frameLock) {
            if(frameSource != null) {
                frame = frameSource.takeReady();
            }
        }
        if(frame != null) {
            FPSMeter.meter("renderPreview");
            previewTexture = NativeBridge.startPipeline(frame.index, frame.resource.textureId(), previewWidth, false, 0);

        }
        return previewTexture;
    }

    @Override
    public final int onDrawFrame(final int textureId, final int height, final int width, float[] transformMatrix) {
        // Frames handed out on earlier draws are recycled first, so this runs even while preview
        // has not started.
        synchronized (frameLock) {
            if(frameSource != null) {
                frameSource.recycleInUse();
            }
        }

        if(!previewStarted) {
            return textureId;
        }

        Frame src = null;
        synchronized (frameLock) {
            // A new frame is acquired only when none is pending, so at most one frame waits for
            // camera bytes at a time.
            if(pendingFrame == null && frameSource != null) {
                src = frameSource.acquire();
            }
            if(src != null) {
                pendingFrame = src;
            }
       }
        if(null != src) {
            FrameResource resource = src.resource;
            resource.setSize(width, height);
            resource.bind();
            {
                GLES20.glViewport(0, 0, width, height);
                renderState.setTransform(transformMatrix);
                renderState.setTexture(textureId);

                // Rebinds framebuffer 0 so the host's own drawing after this call goes to its
                // default target, not into the frame resource.
                GLES20.glBindFramebuffer(0x00008D40, 0);
            }
            resource.textureId();
        }

        return renderPreview();
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        NativeBridge.bindSurface(PreviewSize.getPortraitWidth(), null, width, height);
    }

    @Override
    public final void onSurfaceCreated() {

        FaceLevelControl.setLevel(FaceType.XIAO_LIAN, 100);
        FaceLevelControl.setLevel(FaceType.DA_YAN, 100);
        FaceLevelControl.setLevel(FaceType.SHOU_LIAN, 100);

        // Reuses the teardown path, so the old pool, render state and attached images are cleared
        // before a fresh pool is created.
        onSurfaceDestroyed();

        frameSource = new FramePool();
        NativeBridge.attachPipe(imageLoader);
    }

    @Override
    public final void onSurfaceDestroyed() {
        previewStarted = false;
        synchronized (frameLock) {
            pendingFrame = null;
            frameSource.recycleAll();
        }
        renderState.reset();

        this.imageLoader.releaseAll();
        NativeBridge.detachPipe(imageLoader);
    }


    @Override
    public final void onPreviewFrame(boolean isFrontCamera, byte[] nv21,
                               int inputWidth, int inputHeight, int outputHeight, int outputWidth,
                               long timestamp) {
        if(!previewStarted) {
            previewStarted = true;
            previewWidth = outputHeight;
            pipeline.setInput(isFrontCamera, inputWidth, inputHeight, outputHeight);
            NativeBridge.getVersion();
        }

        Frame pending = null;
        FramePool owner = null;
        synchronized (frameLock) {
            if(pendingFrame == null) {
                // With no pending frame from a draw, this NV21 buffer is dropped.
                return;
            }
            pending = pendingFrame;
            owner = frameSource;
            pendingFrame = null;
        }

        FPSMeter.meter("CameraPreview");
        pending.index = NativeBridge.loadData(nv21);
        synchronized (frameLock) {
            // Release only into the pool the frame came from; if a new pool was installed while
            // loadData ran, the frame is not handed to it.
            if(null != frameSource && frameSource == owner) {
                frameSource.release(pending);
            }
        }
    }
}
