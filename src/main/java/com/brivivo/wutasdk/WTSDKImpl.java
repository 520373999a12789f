/*
 * Singleton behind WTSDK, where the SDK drives its own render engine and camera preview. The
 * lifecycle hooks start, pause, resume and destroy the render task queue and the preview encoder,
 * and the public preview, screenshot and background-colour calls delegate to them.
 */
package com.brivivo.wutasdk;

import android.content.Context;
import android.hardware.Camera;

import com.brivivo.wutasdk.render.RenderRequest;
import logging.log.Logger2;
import com.brivivo.wutasdk.view.WTDisplayView;

final class WTSDKImpl extends WTSDKImplBase implements WTSDK {

    static final WTSDKImpl INSTANCE = new WTSDKImpl();

    private WTSDKImpl() {
        super();
    }

    @Override
    final void onDestroy() {
        taskQueue.destroy();
    }

    @Override
    final void onPause() {
        taskQueue.pause();
        encoder.pause();
    }

    @Override
    final void onResume(Context context) {
        taskQueue.resume();
        encoder.requestRender();
    }
    @Override
    final void onStarted() {
        taskQueue.start();
        taskQueue.request(RenderRequest.DEFAULT, 25);
    }
    @Override
    public final void destroyPreview() {
        encoder.release();
    }
    @Override
    public final void screenshot(ScreenshotListener callback, int width, int height) {
        this.encoder.captureScreenshot(callback, width, height);
    }
    @Override
    public final void setForceSyncRenderEnable(boolean enable) {
        // Only logs; no render setting changes.
        Logger2.log("Deprecated");
    }
    @Override
    public final void setDebug(boolean debug) {
        // Toggles logging for the whole process, since Logger2.enabled is a static field.
        Logger2.enabled = debug;
    }
    @Override
    public final void startPreview(Camera camera, int degrees, RenderCallback callback) {
        encoder.start(camera, degrees, callback);
    }
    @Override
    public final void setBackgroundColor(float r, float g, float b, float a) {
        // Queued rather than applied at once, so the colour reaches native code when the queue
        // executes the task.
        taskQueue.submit(new SetBackgroundColorTask(this, r, g, b, a));
    }
    @Override
    public final void updateDisplayView(WTDisplayView displayView) {
        taskQueue.setDisplayView(displayView);
    }
}
