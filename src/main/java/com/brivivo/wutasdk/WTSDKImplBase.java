/*
 * Shared base for both SDK entry points, building a render engine and a surface preview on top of
 * the lifecycle. The engine is constructed with this object as its FrameListener, so its frame
 * callbacks arrive in onFrameBegin, isRenderable, onFrameReset and onFrameEnd. Watermark uploads
 * go through the engine's task queue, while filter, style and face settings call NativeBridge or
 * FaceLevelControl directly.
 */
package com.brivivo.wutasdk;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.Surface;

import com.brivivo.wutasdk.render.FrameListener;
import com.brivivo.wutasdk.render.RenderEngine;
import com.brivivo.wutasdk.render.RenderEngineImpl;
import com.brivivo.wutasdk.render.message.PreviewMessage;
import com.brivivo.wutasdk.preview.SurfacePreview;
import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.sticker.FaceLevelControl;
import com.brivivo.wutasdk.sticker.StickerManager;

import java.nio.ByteBuffer;
import java.util.Map;

abstract class WTSDKImplBase extends LifecycleBase implements WTSDKBase, FrameListener {

    /**
     * Maps a bitmap's hash code to the watermark texture id created for it; both watermark tasks
     * write it and rmWatermark reads it.
     */
    SparseIntArray watermarkIds;
    final SurfacePreview encoder;
    final RenderEngine taskQueue;

    WTSDKImplBase() {
        super();
        this.watermarkIds = new SparseIntArray();
        this.taskQueue = new RenderEngineImpl(this);
        // Created after taskQueue because the preview encoder is built on it.
        this.encoder = new SurfacePreview(taskQueue);
    }

    @Override
    public final void onFrameBegin(PreviewMessage message) {
        NativeBridge.queryInt(PreviewSize.getPortraitWidth());
    }

    @Override
    public final void onFrameEnd(RenderEngine engine) {
        // Re-attaches the image cache to native code at the end of each frame.
        NativeBridge.attachPipe(this.imageLoader);
    }
    @Override
    public final void bindSurface(Object nativeWindow, int width, int height) {
        NativeBridge.bindSurface(PreviewSize.getPortraitWidth(), nativeWindow, width, height);
    }
    @Override
    public void addWatermark(Bitmap bitmap, float xRatio, float yRatio, float widthRatio, float heightRatio) {
        this.taskQueue.submit(new AddWatermarkTask(this, bitmap, xRatio, yRatio, widthRatio, heightRatio));
    }
    @Override
    public void addWatermark(Bitmap bitmap, float xRatio, float yRatio, float widthRatio, float heightRatio, WatermarkCallback callback)
    {
        // Only this variant drops null or recycled bitmaps before queueing; the plain variant
        // queues whatever it is given.
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }
        this.taskQueue.submit(new AddWatermarkCallbackTask(this, bitmap, xRatio, yRatio, widthRatio, heightRatio, callback));
    }

    @Override
    public final boolean isRenderable(PreviewMessage message) {
        // The preview encoder decides whether a frame is rendered.
        return encoder.renderIfReady(message);
    }

    @Override
    public final void onFrameReset(PreviewMessage message) {
        this.encoder.clearFrames();
        NativeBridge.getErrorCode();
    }

    @Override
    public void colorToI420(ByteBuffer rgba, int inputFormat, byte[] i420, int inputWidth, int inputHeight, int outputWidth) {
        NativeBridge.convertFrame(rgba, inputFormat, i420, inputWidth, inputHeight, outputWidth);
    }

    @Override
    public final void release()
    {
        this.encoder.release();
        // Detaches the image cache from native code before releasing its images.
        NativeBridge.detachPipe(this.imageLoader);
        this.imageLoader.releaseAll();
    }
    @Override
    public void getFaceArgDefaultValues(Map map) {
        FaceLevelControl.collectLevels(map);
    }
    @Override
    public void registerEncodeSurface(Surface surface, int width, int height) {
        this.encoder.addSurface(surface, width, height);
    }
    @Override
    public void resetFaceValues()
    {
        FaceLevelControl.applyAll();
    }
    @Override
    public void rmWatermark(int id) {
        // Unknown ids read as -1 and do nothing: rmWatermark(123) with no entry for 123 skips the
        // native call.
        int i = this.watermarkIds.get(id, -1);
        if(i >= 0) {
            NativeBridge.removeWatermark(i);
        }
    }
    @Override
    public void setAllEffectsEnable(boolean enable) {
        this.encoder.setMirrorEnabled(enable);
    }
    @Override
    public void setFDEffectsEnable(boolean enable) {
        this.encoder.setRotateEnabled(enable);
    }
    @Override
    public void setFaceArg(FaceType type, int val) {
        FaceLevelControl.setLevel(type, val);
    }
    @Override
    public void setImageStyle(String style) {
        NativeBridge.setString(4, 400, style);
    }
    @Override
    public void setImageStyleAlpha(int alpha) {
        // Converts the 0-100 alpha to a fraction string, e.g. 75 becomes "0.75".
        NativeBridge.setString(4, 401, String.valueOf((float)alpha / 100.0F));
    }
    @Override
    public void setImageStyleEnable(boolean enable) {
        NativeBridge.setFlag(4, enable);
    }
    @Override
    public void setRenderFPS(int fps) {
        this.encoder.setFrameRate(fps);
    }
    @Override
    public void setSticker(String canvas, String paster) {
        StickerManager.apply(this.taskQueue, canvas, paster);
    }

    @Override
    public void setStickerEnable(boolean enable) {
        StickerManager.enable(enable);
    }
    @Override
    public void unregisterEncodeSurface(Surface surface) {
        this.encoder.removeSurface(surface);
    }
}
